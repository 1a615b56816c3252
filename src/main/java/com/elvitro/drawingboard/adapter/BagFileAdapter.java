/*
 * Shows each background choice as one row, painting the BagFileBean's resource id as the
 * ImageView's background. The view is set visible on every bind, so a recycled row that was hidden
 * elsewhere shows again.
 */
package com.elvitro.drawingboard.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvitro.drawingboard.R;
import com.elvitro.drawingboard.bean.BagFileBean;

public class BagFileAdapter extends BaseQuickAdapter<BagFileBean, BaseViewHolder> {

    public BagFileAdapter() {
        super(R.layout.item_bag_file);
    }

    @Override
    protected void convert(BaseViewHolder holder, BagFileBean item) {
        ImageView ivBag = holder.getView(R.id.iv_bag);

        ivBag.setVisibility(View.VISIBLE);
        ivBag.setBackgroundResource(item.getBagId());
    }
}
