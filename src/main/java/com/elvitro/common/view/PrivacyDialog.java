/*
 * Presents a privacy consent dialog with three parts: a fixed text listing the data collected, a
 * sentence whose two bracketed titles open the policy pages in ArticleBrowserActivity, and cancel
 * and confirm buttons. Each button closes the dialog and reports the choice through an optional
 * OnPrivacyClick. Neither the back key nor an outside tap dismisses it, so a button press is the
 * only way out. Register the listener with setOnPrivacyClick before the user taps; with none set,
 * both buttons just close the dialog.
 */
package com.elvitro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvitro.common.R;
import com.elvitro.common.activity.ArticleBrowserActivity;

/**
 * 用户协议弹框
 */
public class PrivacyDialog extends Dialog {
    private Context context;
    private OnPrivacyClick onPrivacyClick;
    private TextView tvContent,tv_content1, tvCancel, tvConfirm;

    /**
     * The link handlers read these public, non-final addresses at tap time, so a value assigned
     * elsewhere before the tap is the one opened.
     */
    public static String PRIVACY_AGREEMENT="http://www.site.example/xieyi/yJyhb.html";
    public static String USER_AGREEMENT="http://www.site.example/xieyi/uJyhb.html";
    public PrivacyDialog( Context context) {
        super(context);
        this.context = context;
        initDialog();
    }

    private void initDialog() {

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.dialog_privacy);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        tvContent = window.findViewById(R.id.tv_content );
        tv_content1 = window.findViewById(R.id.tv_content1 );
        tvConfirm  = window.findViewById(R.id.tv_confirm);
        tvCancel = window.findViewById(R.id.tv_cancel);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("你可阅读《隐私政策》与《用户协议》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        //隐私政策
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ArticleBrowserActivity.openBrowserActicity(context,PRIVACY_AGREEMENT,"隐私政策");
            }
        }, 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //用户协议
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ArticleBrowserActivity.openBrowserActicity(context,USER_AGREEMENT,"用户协议");
            }
        }, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // One color span from 4 to 17 tints both bracketed titles and also the connector character
        // at index 10 between them.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff1e80ff")), 4, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The ClickableSpans only respond to taps once LinkMovementMethod is set. The transparent
        // highlight hides the background drawn on a tapped link.
        tv_content1.setHighlightColor(Color.TRANSPARENT);
        tv_content1.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content1.setText(spannableStringBuilder);

        tvContent.setText("请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你提供倒数日、纪念日等服务，我们需要收集或使用你的设备信息、设备序列号、收集安装列表、获取定位、收集(IMSI、BSSID、ICCID、OAID、GAID、IMSI、MAC、应用列表、设备序列号)、使用传感器、收集传感器、粘贴板信息、获取Android ID、使用自启动和关联启动。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onPrivacyClick!=null)
                    onPrivacyClick.onCancelClick();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onPrivacyClick!=null)
                    onPrivacyClick.onConfirmClick();
            }
        });


    }

    public void setOnPrivacyClick(OnPrivacyClick onPrivacyClick) {
        this.onPrivacyClick = onPrivacyClick;
    }

    /**
     * Both callbacks default to no-ops, so a listener can override only the one it needs.
     */
    public interface OnPrivacyClick {
        default void onConfirmClick() {
        }
        default void onCancelClick() {
        }
    }
}
