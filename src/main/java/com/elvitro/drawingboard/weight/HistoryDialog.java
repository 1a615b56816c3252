/*
 * Offers three actions on a saved drawing in an alert dialog built from dialog_history. A click on
 * an action's view closes the dialog and passes that action's number to the listener given at
 * construction.
 */
package com.elvitro.drawingboard.weight;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.elvitro.drawingboard.R;

/**
 * Actions on a saved drawing: 0 reopen, 1 share, 2 delete. A tap closes the dialog and reports the
 * action. The title defaults to history_dialog_title when null.
 */
public class HistoryDialog {

    public interface OnClickListener {
        void onClick(int item);
    }

    private final AlertDialog dialog;

    public HistoryDialog(Context context, CharSequence title, OnClickListener onClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_history, null);
        // An empty title also falls back to history_dialog_title, not only null.
        dialog = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.history_dialog_title) : title)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // This order fixes the action numbers: tv_reopen is 0, tv_share 1, tv_delete 2.
        int[] ids = {R.id.tv_reopen, R.id.tv_share, R.id.tv_delete};
        for (int i = 0; i < ids.length; i++) {
            // Each listener needs its own copy of i, since a lambda may capture only effectively
            // final locals.
            final int item = i;
            view.findViewById(ids[i]).setOnClickListener(v -> {
                dialog.dismiss();
                // The listener is called with no null check, so it must not be null.
                onClickListener.onClick(item);
            });
        }
    }

    public void showDialog() {
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.MyDialogScale);
    }
}
