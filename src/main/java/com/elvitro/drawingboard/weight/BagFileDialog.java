/*
 * Shows a four-column grid of backgrounds in an alert dialog with a cancel button, filling
 * BagFileAdapter from DataBean.getBagFileBeans. A tap dismisses the dialog and passes the tapped
 * position to whatever listener setOnDialogClickListener last set. The handler reads the field
 * when the tap happens, so the listener can be set after construction. showDialog shows it with
 * the MyDialogScale animation.
 */
package com.elvitro.drawingboard.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitro.drawingboard.R;
import com.elvitro.drawingboard.adapter.BagFileAdapter;
import com.elvitro.drawingboard.bean.DataBean;

/**
 * A grid of the backgrounds of DataBean.bagImgId. A tap closes the dialog and reports the position
 * and, as imgId, the background's index into DataBean.bagImgId.
 */
public class BagFileDialog {

    public interface OnClickListener {
        void onClick(int position, int imgId);
    }

    private final AlertDialog dialog;
    private OnClickListener onClickListener;

    public BagFileDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bag_file, null);
        RecyclerView rvBag = view.findViewById(R.id.rv_bag);
        rvBag.setLayoutManager(new GridLayoutManager(context, 4));
        BagFileAdapter adapter = new BagFileAdapter();
        rvBag.setAdapter(adapter);
        adapter.setNewData(DataBean.getBagFileBeans());
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.bag_select)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // getBagFileBeans lists DataBean.bagImgId in order, so the position is the index.
        adapter.setOnItemClickListener((adapter1, itemView, position) -> {
            dialog.dismiss();
            // With no listener set, a tap only closes the dialog.
            if (onClickListener != null) {
                // Both arguments are the same position: a tap on the third cell reports (2, 2).
                onClickListener.onClick(position, position);
            }
        });
    }

    public void setOnDialogClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void showDialog() {
        dialog.show();
        // The animation is set on the window of the dialog just shown.
        dialog.getWindow().setWindowAnimations(R.style.MyDialogScale);
    }
}
