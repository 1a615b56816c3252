/*
 * Settings screen that wires each row of its layout to an action. The rows open the user agreement
 * or privacy policy in ArticleBrowserActivity, the about page, a customer service dialog, the app
 * rating flow and a QQ group join. The version label is filled from SystemCallUtils when the
 * screen is created. Joining the group first tries to launch the QQ client through a URI that
 * carries the group key. If that launch fails, it copies the group number from resources to the
 * clipboard instead.
 */
package com.elvitro.common.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvitro.common.R;
import com.elvitro.common.util.SystemCallUtils;
import com.elvitro.common.util.TitleBarUtil;
import com.elvitro.common.view.CustomerServiceDialog;
import com.elvitro.common.view.PrivacyDialog;

public class SettingActivity extends AppCompatActivity {
    private CustomerServiceDialog customerServiceDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        TextView tv_version_name = findViewById(R.id.tv_version_name);
        // Concatenating with an empty string turns the returned name into a String even when it is
        // null, which would show the text "null".
        tv_version_name.setText(""+ SystemCallUtils.getVersionName(this));
        TitleBarUtil.setStatusBar(this,R.color.white,true);
        findViewById(R.id.ll_user_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is the user_agreement resource string, which makes
                // ArticleBrowserActivity apply its 300% text zoom to this page.
                ArticleBrowserActivity.openBrowserActicity(SettingActivity.this, PrivacyDialog.USER_AGREEMENT,getResources().getString(R.string.user_agreement));
            }
        });
        findViewById(R.id.ll_yinsi_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is the privacy_policy resource string, which makes
                // ArticleBrowserActivity apply its 250% text zoom.
                ArticleBrowserActivity.openBrowserActicity(SettingActivity.this, PrivacyDialog.PRIVACY_AGREEMENT,getResources().getString(R.string.privacy_policy));
            }
        });
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.ll_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });
        findViewById(R.id.customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on the first tap and kept in the field, so later taps show
                // the same instance again.
                if(customerServiceDialog == null){
                    customerServiceDialog = new CustomerServiceDialog(SettingActivity.this);
                }
                customerServiceDialog.show();
            }
        });
        findViewById(R.id.commentApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemCallUtils.commentApp(SettingActivity.this);
            }
        });
        //加入qq群
        findViewById(R.id.group_of).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means no app took the join intent, so the group number is put on
                // the clipboard for the user to paste.
                boolean success = joinQQGroup("_bPhNhgqPBKNzE8qiMux7xKS-sLdcSfO");
                if(!success) {
                    copyGroupNumber();
                }
            }
        });
    }

    /****************
     *
     * 发起手Q客户端申请加群流程
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as-is to the end of the percent-encoded web address that forms the
        // query of the custom-scheme URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        // If no installed app handles the scheme, startActivity throws; any exception here is
        // caught and reported as false.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * 复制群号
     */
    private void copyGroupNumber(){
        String groupNumber = getString(R.string.qq_group_number);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, nothing is copied and no toast is shown.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("qq", groupNumber);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, getString(R.string.successfully_copied), Toast.LENGTH_SHORT).show();
        }

    }

}
