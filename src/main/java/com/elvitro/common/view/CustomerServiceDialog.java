/*
 * Shows a two-button dialog whose confirm button copies a fixed support email address to the
 * clipboard and confirms with a toast, while cancel only closes it. The constructor calls
 * initDialog, which puts the layout into the window and wires both buttons, so the dialog is ready
 * to show as soon as it is constructed.
 */
package com.elvitro.common.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.common.R;

/**
 * 客服弹框，确认后复制客服邮箱
 */
public class CustomerServiceDialog extends Dialog {


    private Context context;

    private TextView  tvContent, tvCancel, tvConfirm;

    private ClipboardManager myClipboard;
    private ClipData myClip;


    public CustomerServiceDialog( Context context) {
        super(context);
        this.context = context;
        initDialog();
    }

    private void initDialog() {

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.dialog_customer_service);
        // Tapping outside does not close the dialog, but the back key still can, because
        // setCancelable stays at the Dialog default.
        setCanceledOnTouchOutside(false);

        tvContent = window.findViewById(R.id.tv_content );

        tvCancel = window.findViewById(R.id.tv_cancel);
        tvConfirm =  window.findViewById(R.id.tv_confirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the copy. The stored context, not the dialog, supplies
                // the clipboard service and the toast.
                dismiss();
                myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                myClip = ClipData.newPlainText("text", "service@mail.example");
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(context, getContext().getResources().getString(R.string.successfully_copied), Toast.LENGTH_LONG).show();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });



    }




}
