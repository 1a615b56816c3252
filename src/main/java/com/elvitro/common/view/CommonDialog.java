/*
 * Inflates R.layout.dialog_common into the window in the constructor, so the text setters may be
 * called as soon as the dialog exists. They return this so calls can be chained. Both buttons are
 * wired once there and read onDialogClickListener only when clicked, so the listener may be set or
 * replaced at any time before a tap.
 */
package com.elvitro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvitro.common.R;

/**
 * 通用提示弹框：标题、内容、取消和确认按钮。Either button closes the dialog before telling the
 * listener.
 */
public class CommonDialog extends Dialog {

    private TextView tvTitle, tvContent, tvCancel, tvConfirm;
    /**
     * When null, both buttons only close the dialog.
     */
    private OnClickListener onDialogClickListener;

    public CommonDialog(Context context) {
        super(context);
        initDialog();
    }

    private void initDialog() {
        Window window = getWindow();
        // A transparent window background lets the layout's own background and corners show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The views are looked up on the window after this call, so they exist before any setter
        // runs.
        window.setContentView(R.layout.dialog_common);
        tvTitle = window.findViewById(R.id.tv_title);
        tvContent = window.findViewById(R.id.tv_content);
        tvCancel = window.findViewById(R.id.tv_cancel);
        tvConfirm = window.findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancel();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onClick();
                }
            }
        });
    }

    public CommonDialog setDialogTitleText(String text) {
        tvTitle.setText(text);
        return this;
    }

    public CommonDialog setDialogContentText(String text) {
        tvContent.setText(text);
        return this;
    }

    public CommonDialog setDialogConfirmText(String text) {
        tvConfirm.setText(text);
        return this;
    }

    public CommonDialog setDialogCancelText(String text) {
        tvCancel.setText(text);
        return this;
    }

    /**
     * false: neither the back key nor a tap outside closes the dialog.
     */
    public CommonDialog setDialogCancelable(boolean cancelable) {
        // Covers both the back key and taps outside the dialog; true allows both again.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public CommonDialog setOnDialogClickListener(OnClickListener listener) {
        onDialogClickListener = listener;
        return this;
    }

    public void showDialog() {
        show();
    }

    /**
     * onCancel has an empty default, so onClick is the only method that must be implemented and a
     * lambda can be used.
     */
    public interface OnClickListener {
        void onClick();

        default void onCancel() {
        }
    }
}
