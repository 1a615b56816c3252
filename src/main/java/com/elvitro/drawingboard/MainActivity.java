/*
 * The main drawing screen. It binds its toolbar views and reads the pen color, pen size, eraser
 * size and background index from a config record. It pushes those values into the drawing board
 * and writes every later change back to the same record. Toolbar clicks switch between pen, shape
 * and eraser modes, undo, redo, clear, toggle zoom, change the background, or open other screens.
 * The current drawing's strokes are restored from a record after the first layout, stored back in
 * onDestroy, and replaced when a DrawingBean arrives on the event bus. Saving exports the zoom
 * container as a PNG and creates a new drawing record holding the serialized stroke list.
 */
package com.elvitro.drawingboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.PopupWindowCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.elvitro.adlibrary.AdConstants;
import com.elvitro.adlibrary.AdManager;
import com.elvitro.colorpickerdialog.dialogs.ColorPickerDialog;
import com.elvitro.common.activity.SettingActivity;
import com.elvitro.common.manager.EasyPermissionsManger;
import com.elvitro.common.util.DateUtil;
import com.elvitro.common.util.DisplayUtils;
import com.elvitro.common.util.FileUtils;
import com.elvitro.common.util.ToastUtil;
import com.elvitro.common.view.CommonDialog;
import com.elvitro.drawingboard.bean.ConfigBean;
import com.elvitro.drawingboard.bean.DataBean;
import com.elvitro.drawingboard.bean.DrawingBean;
import com.elvitro.drawingboard.util.FileUtil;
import com.elvitro.drawingboard.weight.BagFileDialog;
import com.elvitro.drawingboard.weight.drawboard.view.DrawBoardView;
import com.elvitro.drawingboard.weight.zoomlayout.ZoomLayout;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity {
    @BindView(R.id.paint_size)
    LinearLayout paintSize;
    @BindView(R.id.paint_color)
    LinearLayout paintColor;
    @BindView(R.id.save)
    LinearLayout save;
    @BindView(R.id.bag)
    LinearLayout bag;
    @BindView(R.id.setting)
    LinearLayout setting;
    @BindView(R.id.drawBoardView)
    DrawBoardView drawBoardView;
    /**
     * Index into DataBean.bagImgId, shown as the ivBag background. It is copied into the config
     * record and into each saved or current drawing record. A stored value outside the array's
     * range throws ArrayIndexOutOfBoundsException wherever it is used as an index.
     */
    private int bagId;
    @BindView(R.id.iv_scale_selected)
    ImageView ivScaleSelected;
    @BindView(R.id.ll_scale)
    FrameLayout llScale;
    @BindView(R.id.card0)
    LinearLayout card0;
    @BindView(R.id.card1)
    LinearLayout card1;
    @BindView(R.id.card2)
    LinearLayout card2;
    @BindView(R.id.iv_card3_selected)
    ImageView ivCard3Selected;
    @BindView(R.id.card3)
    FrameLayout card3;
    @BindView(R.id.iv_card4_selected)
    ImageView ivCard4Selected;
    @BindView(R.id.card4)
    FrameLayout card4;
    @BindView(R.id.card5)
    LinearLayout card5;
    /**
     * These defaults are overwritten by initView from the config record. The color is held as a
     * "#AARRGGBB" string because the board, the config record and Color.parseColor all take it in
     * that form.
     */
    private String penColor = "#FF000000";
    private int lineStrokeWidth = 6;
    private int eraserStrokeWidth = 10;
    EasyPermissionsManger easyPermissionsManger;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.zoom_layout)
    ZoomLayout zoomLayout;
    ConfigBean configBean;
    DrawingBean curDrawingBean;
    @BindView(R.id.iv_bag)
    ImageView ivBag;
    /**
     * False until the first permission result arrives, so that first result skips startPremAction;
     * every result after it sets the flag to true.
     */
    boolean isShowPrem;
    @BindView(R.id.iv_mode)
    ImageView ivMode;
    /**
     * Set when showPathSelected shows the mode popup, and cleared when a mode is picked or card3
     * dismisses it; card3 reads it to decide between closing and opening the popup.
     */
    boolean isShowPop;
    PopupWindow popup;
    /**
     * Last shape mode picked from the popup. card3 reapplies it, which is how the pen tool returns
     * after the eraser was in use.
     */
    int drawMode;
    /**
     * Created on the first card0 click and reused, so its listener is attached only once.
     */
    BagFileDialog bagFileDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mains);
        // Binding must run before anything reads the @BindView fields; initView and initEvent both
        // depend on it.
        ButterKnife.bind(this);
        // Zoom starts off so touches reach the board for drawing; llScale toggles it.
        zoomLayout.setAllowZoom(false);
        // Registration lets refreshData receive DrawingBean events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        easyPermissionsManger = new EasyPermissionsManger();
        initView();
        initEvent();
    }

    private void initView() {
        configBean = DataBean.getConfigModel();
        penColor = configBean.getPaintColor();
        lineStrokeWidth = configBean.getPaintSize();
        bagId = configBean.getBagImgId();
        eraserStrokeWidth = configBean.getEraserStrokeWidth();
        // bagId is used directly as an array index here and in the background dialog, so it must
        // stay within DataBean.bagImgId.
        ivBag.setBackgroundResource(DataBean.bagImgId[bagId]);
        drawBoardView.setPenColor(penColor);
        drawBoardView.setPenRawSize(lineStrokeWidth);
        drawBoardView.setEraserStrokeWidth(eraserStrokeWidth);
        // 1 为自由路径模式
        drawMode = DrawBoardView.MODE_PATH;

        curDrawingBean = DataBean.getCurDrawingBean();
        // Path data is applied on the first global layout pass rather than right away. The
        // listener removes itself, so it runs only once. The version check uses the newer removal
        // method from Jelly Bean on and the older name before it.
        drawBoardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    drawBoardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    drawBoardView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                drawBoardView.setPathData(curDrawingBean.getPath());
            }
        });

        // Both branches load the same interaction ad.
        if (!AdConstants.isGoogle) {
            new AdManager().loadInteractionExpressAd(this);
        } else {
            new AdManager().loadInteractionExpressAd(this);
        }

    }

    private void initEvent() {
        paintColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPickerDialog();
            }
        });
        paintSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaintSizeDialog();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog commonDialog = new CommonDialog(MainActivity.this);
                commonDialog.setDialogContentText(getResources().getString(R.string.save_draw_hint)).setOnDialogClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        saveImage();
                    }
                }).showDialog();
            }
        });

        // ivScaleSelected's visibility serves as the zoom flag. While zoom is allowed the board is
        // disabled, so gestures pan and scale the layout instead of drawing; tapping again
        // reverses all three settings.
        llScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivScaleSelected.getVisibility() == View.GONE) {
                    ivScaleSelected.setVisibility(View.VISIBLE);
                    zoomLayout.setAllowZoom(true);
                    drawBoardView.setEnabled(false);
                } else {
                    ivScaleSelected.setVisibility(View.GONE);
                    drawBoardView.setEnabled(true);
                    zoomLayout.setAllowZoom(false);
                }
            }
        });
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawBoardView.undo();
            }
        });
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawBoardView.redo();
            }
        });
        // Pen tool. If the eraser was selected, a tap only moves the selection mark to the pen. If
        // the pen was already selected, the tap toggles the mode popup. In every case the pen size
        // and the remembered shape mode are reapplied, replacing the eraser mode set by card4.
        card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivCard3Selected.getVisibility() == View.GONE) {
                    ivCard3Selected.setVisibility(View.VISIBLE);
                    ivCard4Selected.setVisibility(View.GONE);
                } else {
                    if (isShowPop && popup != null) {
                        isShowPop = false;
                        popup.dismiss();
                    } else {
                        showPathSelected();
                    }
                }
                drawBoardView.setPenRawSize(lineStrokeWidth);
                drawBoardView.setDrawMode(drawMode);

            }
        });
        card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCard3Selected.setVisibility(View.GONE);
                ivCard4Selected.setVisibility(View.VISIBLE);
                // The eraser width is reapplied because the size dialog may have changed it while
                // the pen was active.
                drawBoardView.setEraserStrokeWidth(eraserStrokeWidth);
                // 9 为橡皮擦模式
                drawBoardView.setDrawMode(DrawBoardView.MODE_ERASER);
            }
        });
        card5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog commonDialog = new CommonDialog(MainActivity.this);
                commonDialog.setDialogContentText(getResources().getString(R.string.clear_draw_hint)).setOnDialogClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        drawBoardView.clear();
                    }
                }).showDialog();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));

            }
        });
        card0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen background index is shown at once and persisted with saveOrUpdate,
                // keyed by the config record's id.
                if (bagFileDialog == null){
                    bagFileDialog = new BagFileDialog(MainActivity.this);
                    bagFileDialog.setOnDialogClickListener(new BagFileDialog.OnClickListener() {
                        @Override
                        public void onClick(int position, int imgId) {
                            bagId = imgId;
                            ivBag.setBackgroundResource(DataBean.bagImgId[bagId]);
                            configBean.setBagImgId(bagId);
                            configBean.saveOrUpdate("id = ?", configBean.getId() + "");
                        }
                    });
                }
                bagFileDialog.showDialog();
            }
        });
        bag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));

            }
        });
    }

    /**
     * Acts as a toggle: if the popup is showing it is dismissed and nothing else happens.
     * Otherwise the popup is built once from pop_select and reused. It is shown at ivMode with a
     * vertical offset of minus 300 dp converted to pixels, which lifts it above the anchor instead
     * of below it.
     */
    private void showPathSelected() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        } else {
            if (popup == null) {
                popup = new PopupWindow(this);
                popup.setOutsideTouchable(true);
                View view = LayoutInflater.from(this).inflate(R.layout.pop_select, null);
                popup.setContentView(view);
            }
            isShowPop = true;
            int height = DisplayUtils.dip2px(this, 300);
            PopupWindowCompat.showAsDropDown(popup, ivMode, 0, -height, Gravity.CENTER_HORIZONTAL);
        }


    }

    /**
     * Maps each mode icon id to a board mode and its toolbar icon; ids not listed are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            //自由路径
            case R.id.ivPath:
                changeDrawMode(DrawBoardView.MODE_PATH, R.drawable.btn_menu_path);
                break;
            //直线
            case R.id.ivLine:
                changeDrawMode(DrawBoardView.MODE_LINE, R.drawable.btn_menu_line);
                break;
            //矩形
            case R.id.ivRect:
                changeDrawMode(DrawBoardView.MODE_RECT, R.drawable.btn_menu_rect);
                break;
            //椭圆
            case R.id.ivOval:
                changeDrawMode(DrawBoardView.MODE_OVAL, R.drawable.btn_menu_oval);
                break;
            case R.id.ivBitmap:
                changeDrawMode(DrawBoardView.MODE_BITMAP, R.drawable.btn_menu_bitmap);
                break;
            //橡皮擦
            case R.id.ivEraser:
                changeDrawMode(DrawBoardView.MODE_ERASER, R.drawable.btn_menu_eraser);
                break;
            case R.id.ivText:
                changeDrawMode(DrawBoardView.MODE_TEXT, R.drawable.btn_menu_text);
                break;
        }
    }

    /**
     * Precondition: popup must already exist, because it is dismissed without a null check; this
     * holds when the call comes from an icon inside the popup built by showPathSelected.
     */
    private void changeDrawMode(int drawMode, int resid) {
        this.drawMode = drawMode;
        drawBoardView.setDrawMode(drawMode);
        isShowPop = false;
        popup.dismiss();
        ivMode.setImageResource(resid);
    }

    /**
     * The bitmap matches the view's current size, so the view must already be laid out; a zero
     * width or height makes createBitmap throw. The canvas is filled white first, so transparent
     * areas come out white in the PNG.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);//当前布局显示到画布上
        return bitmap;
    }

    private void saveImage() {
        // From Android 11 on, saving needs all-files access. Without it, a hint dialog is shown
        // and nothing is saved on this tap. Older versions request the read-external permissions
        // through the manager and save in the granted callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                clickSaveImage();
            } else {
                easyPermissionsManger.showManageHintDialog(this, getResources().getString(R.string.prem_save_hint));
            }
        } else {
            easyPermissionsManger.requestPermission(this, getResources().getString(R.string.prem_save_hint), new EasyPermissionsManger.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted() {
                    clickSaveImage();
                }
            }, EasyPermissionsManger.readExternalPermissions);
        }
    }

    private void clickSaveImage() {
        // Saving only happens when at least one item has been drawn. The bitmap is drawn on the UI
        // thread; the file and media scan run off it. The database row and toast are posted back.
        if (drawBoardView.getDrawList() != null && drawBoardView.getDrawList().size() != 0) {
            Bitmap bitmap = viewToBitmap(zoomLayout);
            new Thread(() -> {
                // The current date is formatted and parsed back, so the timestamp has only the
                // precision of FORMAT_YMDHMS. The same value names the file and is stored in the
                // record.
                long time = DateUtil.getStringToDate(DateUtil.getCurrentDate(DateUtil.FORMAT_YMDHMS), DateUtil.FORMAT_YMDHMS);
                String filePath = FileUtil.SaveImage(MainActivity.this, bitmap, FileUtils.getCacheFilePath(), "Image-" + time + ".png");
                // A null path means the write failed; that case shows only the failure toast and
                // creates no record.
                if (filePath != null) {
                    // After the media scanner reports the file's uri, a scan broadcast carrying
                    // that uri is also sent.
                    MediaScannerConnection.scanFile(MainActivity.this, new String[]{filePath},
                            null, (path, uri) -> {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                mediaScanIntent.setData(uri);
                                sendBroadcast(mediaScanIntent);
                            });
                    runOnUiThread(() -> {
                        DrawingBean drawingBean = new DrawingBean();
                        // The stroke list is serialized here on the UI thread, when the record is
                        // built, not when the bitmap was taken.
                        String json = new Gson().toJson(drawBoardView.getDrawList());
                        Log.e("getDrawList", json);
                        drawingBean.setPath(json);
                        drawingBean.setBagImgId(bagId);
                        drawingBean.setTimestamp(time);
                        drawingBean.setFilePath(filePath);
                        drawingBean.save();
                        ToastUtil.showSystemToast(MainActivity.this, getResources().getString(R.string.save_path) + filePath);
                    });
                } else {
                    runOnUiThread(() -> ToastUtil.showSystemToast(MainActivity.this, getResources().getString(R.string.save_fail)));
                }
            }).start();
        } else {
            ToastUtil.showSystemToast(MainActivity.this, getResources().getString(R.string.No_path));
        }

    }

    /**
     * 设置画笔大小弹框
     */
    private void showPaintSizeDialog() {
        // The button listeners are null in the builder and replaced in onShowListener, because
        // getButton returns the buttons only once the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton(getResources().getString(R.string.ok), null)
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .create();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_hbdx, null);
        dialog.setView(dialogView);
        DiscreteSeekBar lineSeekBar = dialogView.findViewById(R.id.discreteSeekBar);
        DiscreteSeekBar eraserSeekBar = dialogView.findViewById(R.id.eraserSeekBar);
        // Both seek bars start from the current widths.
        lineSeekBar.setProgress(lineStrokeWidth);
        eraserSeekBar.setProgress(eraserStrokeWidth);
        dialog.setOnShowListener((dialogInterface) -> {
            Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            positive.setOnClickListener((v) -> {
                dialog.dismiss();
                eraserStrokeWidth = eraserSeekBar.getProgress();
                lineStrokeWidth = lineSeekBar.getProgress();
                configBean.setPaintSize(lineStrokeWidth);
                configBean.setEraserStrokeWidth(eraserStrokeWidth);
                configBean.saveOrUpdate("id = ?", configBean.getId() + "");
                // Both widths are saved, but only the active tool's width is pushed to the board;
                // the other one is applied when card3 or card4 switches tools.
                if (ivCard3Selected.getVisibility() == View.VISIBLE) {
                    drawBoardView.setPenRawSize(lineStrokeWidth);
                } else {
                    drawBoardView.setEraserStrokeWidth(eraserStrokeWidth);
                }
            });
            negative.setOnClickListener((v) -> dialog.dismiss());
        });
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is 9/10 of the screen width, and the integer division runs first: 1080 px
        // gives 108 * 9 = 972, and 1085 px gives the same 972.
        params.width = getResources().getDisplayMetrics().widthPixels / 10 * 9;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setWindowAnimations(R.style.MyDialogScale);
    }

    /**
     * 选择画笔颜色弹框
     */
    private void showColorPickerDialog() {
        // The picker starts from the current pen color and allows alpha, so a chosen color may be
        // translucent.
        new ColorPickerDialog()
                .withTitle(getResources().getString(R.string.paint_color))
                .withTheme(R.style.ColorPickerDialog)
                .withAlphaEnabled(true)
                .withColor(Color.parseColor(penColor))
                .withPresets(0xffF44336, 0xffE91E63, 0xff9C27B0, 0xff673AB7, 0xff3F51B5, 0xff2196F3, 0xff03A9F4, 0xff00BCD4,
                        0xff009688, 0xff4CAF50, 0xff8BC34A, 0xffCDDC39, 0xffffeb3b, 0xffffc107, 0xffff9800, 0xffff5722, 0xff795548,
                        0xff9e9e9e, 0xff607d8b)
                .withCornerRadius(16f)
                .withListener((dialog, color) -> {
                    // %08x prints the color int as eight lowercase hex digits, so 0xFF2196F3
                    // becomes "#ff2196f3", the string form the board and the config record use.
                    penColor = String.format("#%08x", color);
                    configBean.setPaintColor(penColor);
                    configBean.saveOrUpdate("id = ?", configBean.getId() + "");
                    drawBoardView.setPenColor(penColor);
                })
                .show(getSupportFragmentManager(), getResources().getString(R.string.paint_color));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is always forwarded to EasyPermissions, so its callbacks run; startPremAction
        // runs only from the second result on.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (isShowPrem) {
            EasyPermissionsManger.startPremAction(this, requestCode, permissions, grantResults, getResources().getString(R.string.prem_save_hint));
        }
        isShowPrem = true;
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation and finishes only when the dialog's confirm button is
        // clicked.
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDialogConfirmText(getResources().getString(R.string.exit_app))
                .setDialogContentText(getResources().getString(R.string.exit_ok) + getResources().getString(R.string.app_name) + getResources().getString(R.string.did_you))
                .setOnDialogClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }).showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdConstants.saveOpenAd(MainActivity.this);
        // Stores the board's strokes as JSON, or null when the list is null, into the record
        // initView loads through DataBean.getCurDrawingBean. The record is marked current and
        // saved, keyed by its id.
        if (drawBoardView.getDrawList() != null) {
            String json = new Gson().toJson(drawBoardView.getDrawList());
            Log.e("getDrawList", json);
            curDrawingBean.setPath(json);
        } else {
            curDrawingBean.setPath(null);
        }
        curDrawingBean.setBagImgId(bagId);
        curDrawingBean.setCurrent(1);
        curDrawingBean.saveOrUpdate("id = ?", curDrawingBean.getId() + "");
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(DrawingBean drawingBean) {
        if (!isFinishing()) {
            curDrawingBean.setPath(drawingBean.getPath());
            curDrawingBean.setBagImgId(drawingBean.getBagImgId());
            curDrawingBean.setCurrent(1);
            curDrawingBean.saveOrUpdate("id = ?", curDrawingBean.getId() + "");
            drawBoardView.setPathData(drawingBean.getPath());
            bagId = drawingBean.getBagImgId();
            ivBag.setBackgroundResource(DataBean.bagImgId[bagId]);
        }
        Log.e("refreshing", "setRefreshData");
    }
}
