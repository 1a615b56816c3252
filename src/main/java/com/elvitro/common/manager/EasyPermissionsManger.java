/*
 * Wraps EasyPermissions so a screen can check a set of permissions and, when any are missing,
 * first show a non-cancelable CommonDialog explaining why. Every system request and settings
 * launch here uses request code 200. When all permissions are already held, the request methods
 * set the success flag and call the stored callback's granted method at once. Otherwise the system
 * result arrives in the caller's own result handler, where startPremAction can send a denying user
 * to the app's settings page. The callback lives in a single field, so each request that takes a
 * callback replaces the one before it.
 */
package com.elvitro.common.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.elvitro.common.view.CommonDialog;

import pub.devrel.easypermissions.EasyPermissions;

public class EasyPermissionsManger {

    /**
     * Set to true by the request methods only when they find the permissions already held; none of
     * them sets it back to false.
     */
    private boolean isSuccess = false;
    /**
     * Shared by every request method and by the cancel path of the Activity hint dialog.
     */
    PermissionCallbacks permissionCallbacks;

    /**
     * onPermissionsDenied defaults to doing nothing, so an implementer only has to provide the
     * granted method.
     */
    public interface PermissionCallbacks {

        void onPermissionsGranted();

        default void onPermissionsDenied() {

        }

    }

    //读写权限
    public static String[] readExternalPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    //定位权限
    public static String[] locationPerm = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    //录音权限
    public static String[] audioPerm = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    //相机权限
    public static String[] camearaPerm = {
            Manifest.permission.CAMERA,
    };
    //修改系统设置权限
    public static String[] editSystemPerm = {
            Manifest.permission.WRITE_SETTINGS,
    };

    /**
     * Meant for a permission-result handler. It acts only on Android M and above, and only for
     * request code 200, the code every request in this class uses. Only the first result is read.
     * If that result is not granted, a non-cancelable dialog offers the app's system settings
     * page. A cancelled request, with no results, shows nothing.
     */
    public static void startPremAction(Context context, int requestCode, String[] permissions, int[] grantResults, String dialogText) {
        // Matches the 200 passed to EasyPermissions.requestPermissions and startActivityForResult
        // elsewhere in this class, so only requests made here trigger the dialog.
        int REQUEST_MANAGE_ALL_PREMISSION = 200;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == REQUEST_MANAGE_ALL_PREMISSION) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new CommonDialog(context)
                            .setDialogTitleText("提示")
                            .setDialogContentText(dialogText)
                            .setDialogConfirmText("授予权限")
                            .setDialogCancelText("取消")
                            .setDialogCancelable(false)
                            .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent();//跳转到授权页面
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package URI built from this context's package name makes
                                    // the settings screen open on this app's own details page,
                                    // where the permission can be granted by hand.
                                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onCancel() {

                                }
                            })
                            .showDialog();
                }
            }
        }
    }

    /**
     * Uses whatever callback is already stored, from setPermissionCallbacks or an earlier request;
     * with none stored, a grant only sets the success flag.
     */
    public void requestPermission(Activity activity, String content, String... permissions) {
        if (!EasyPermissions.hasPermissions(activity, permissions)) {
            showHintDialog(activity, content, permissions);
        } else {
            setSuccess(true);
            if(permissionCallbacks != null){
                permissionCallbacks.onPermissionsGranted();
            }
        }
    }

    /**
     * The callback is stored before the check so that both the immediate grant and the dialog's
     * cancel path reach it.
     */
    public void requestPermission(Activity activity,String content, PermissionCallbacks permissionCallbacks, String... permissions) {
        this.permissionCallbacks = permissionCallbacks;
        if (!EasyPermissions.hasPermissions(activity, permissions)) {
            showHintDialog(activity,content, permissions);
        } else {
            setSuccess(true);
            if(this.permissionCallbacks != null){
                this.permissionCallbacks.onPermissionsGranted();
            }
        }
    }

    /**
     * Asks for all-files access. Confirming opens the system page for this package with request
     * code 200, and any exception thrown while starting that page is ignored.
     */
    public void showManageHintDialog(Activity activity, String content) {
        new CommonDialog(activity)
                .setDialogConfirmText("同意授权")
                .setDialogCancelText("拒绝")
                .setDialogContentText(content)
                .setDialogCancelable(false)
                .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        try {
                            Intent intent = new Intent(); //跳转到所有文件访问权限页面
                            intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivityForResult(intent, 200);
                        } catch (Exception e) {

                        }

                    }
                })
                .showDialog();
    }

    /**
     * Same flow as the Activity overload, but the check uses the fragment's context and the dialog
     * requests through the fragment.
     */
    public void requestPermission(Fragment fragment, String content, PermissionCallbacks permissionCallbacks, String... permissions) {
        this.permissionCallbacks = permissionCallbacks;
        if (!EasyPermissions.hasPermissions(fragment.getContext(), permissions)) {
            showHintDialog(fragment,content, permissions);
        } else {
            setSuccess(true);
            if(this.permissionCallbacks != null){
                this.permissionCallbacks.onPermissionsGranted();
            }
        }
    }

    /**
     * Skips the hint dialog and goes straight to the system request, passing content to
     * EasyPermissions as its rationale text.
     */
    public void sendRequestPermissions(Activity activity, String content, String... needPermissions){
        if (!EasyPermissions.hasPermissions(activity, needPermissions)) {
            EasyPermissions.requestPermissions(activity, content, 200, needPermissions);
        } else {
            setSuccess(true);
            if(permissionCallbacks != null){
                permissionCallbacks.onPermissionsGranted();
            }
        }
    }

    /**
     * Fragment form of the direct request; it relies on a callback already stored on this
     * instance.
     */
    public void sendRequestPermissions(Fragment fragment, String content, String... needPermissions){
        if (!EasyPermissions.hasPermissions(fragment.getContext(), needPermissions)) {
            EasyPermissions.requestPermissions(fragment, content, 200, needPermissions);
        } else {
            setSuccess(true);
            if(permissionCallbacks != null){
                permissionCallbacks.onPermissionsGranted();
            }
        }
    }

    /**
     * Checks only; it neither sets the success flag nor calls the callback.
     */
    public boolean isPermissions(Activity activity, String... needPermissions){
       return EasyPermissions.hasPermissions(activity, needPermissions);
    }

    /**
     * No cancel handler is given here, unlike the Activity version, so onPermissionsDenied is
     * never called from this dialog.
     */
    private void showHintDialog(Fragment fragment, String content, String... needPermissions){
        new CommonDialog(fragment.getContext())
                .setDialogContentText(content)
                .setDialogCancelable(false)
                .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        EasyPermissions.requestPermissions(fragment, content, 200, needPermissions);
                    }
                }).showDialog();
    }

    /**
     * Confirming starts the system request; cancelling reports denial through the stored callback,
     * if one is set.
     */
    private void showHintDialog(Activity activity, String content, String... needPermissions) {
        new CommonDialog(activity)
                .setDialogContentText(content)
                .setDialogCancelable(false)
                .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        EasyPermissions.requestPermissions(activity, content, 200, needPermissions);
                    }
                    @Override
                    public void onCancel() {
                        if(permissionCallbacks != null){
                            permissionCallbacks.onPermissionsDenied();
                        }
                    }
                }).showDialog();
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * The callback set here is the one used by the request methods that take no callback argument.
     */
    public void setPermissionCallbacks(PermissionCallbacks permissionCallbacks) {
        this.permissionCallbacks = permissionCallbacks;
    }

    public PermissionCallbacks getPermissionCallbacks() {
        return permissionCallbacks;
    }
}
