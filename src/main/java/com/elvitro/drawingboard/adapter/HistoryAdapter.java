/*
 * Lists saved drawings. Each row loads the image file at the DrawingBean's file path into iv_bag
 * through Glide, which decodes it off the main thread and replaces any earlier load when a
 * recycled row is bound again.
 */
package com.elvitro.drawingboard.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.drawingboard.R;
import com.elvitro.drawingboard.bean.DrawingBean;

import java.io.File;

public class HistoryAdapter extends BaseQuickAdapter<DrawingBean, BaseViewHolder> {

    public HistoryAdapter() {
        super(R.layout.item_history);
    }

    @Override
    protected void convert(BaseViewHolder holder, DrawingBean item) {
        ImageView ivImg = holder.getView(R.id.iv_bag);
        Glide.with(mContext).load(new File(item.getFilePath())).into(ivImg);
    }
}
