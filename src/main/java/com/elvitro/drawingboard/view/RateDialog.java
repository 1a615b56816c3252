/*
 * Shows the rating prompt from dialog_rate on a transparent window. Each button and a cancel pass
 * the owning activity to RatePrompt, and the review button then opens commentApp.
 */
package com.elvitro.drawingboard.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.elvitro.common.util.SystemCallUtils;
import com.elvitro.drawingboard.R;
import com.elvitro.drawingboard.rate.RatePrompt;

/**
 * 好评弹框：「以后再说」重新计数，「去评价」不再弹出并打开应用市场。返回键取消算作以后再说。
 */
public class RateDialog extends Dialog {

    private final Activity activity;

    public RateDialog(Activity activity) {
        super(activity);
        this.activity = activity;

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.dialog_rate);
        // A touch outside does not close it, so the user leaves through a button or through back,
        // which cancels and is reported as later.
        setCanceledOnTouchOutside(false);

        window.findViewById(R.id.btnLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RatePrompt.onLater(RateDialog.this.activity);
                // dismiss, unlike cancel, does not run the cancel listener, so a button's choice
                // is reported to RatePrompt only once.
                dismiss();
            }
        });
        window.findViewById(R.id.btnReview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is recorded before the dialog closes and before commentApp is called.
                RatePrompt.onGoReview(RateDialog.this.activity);
                dismiss();
                SystemCallUtils.commentApp(RateDialog.this.activity);
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RatePrompt.onLater(RateDialog.this.activity);
            }
        });
    }

    /** The activity the dialog belongs to. */
    public Activity activity() {
        return activity;
    }
}
