/*
 * Static helpers over the LitePal store and the fixed background table. They fetch or create the
 * current drawing and the single settings row, and turn the table into adapter items.
 */
package com.elvitro.drawingboard.bean;

import com.elvitro.adlibrary.http.DataUtils;
import com.elvitro.drawingboard.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class DataBean {

    /**
     * Twenty entries: index 0 is a plain colour resource and indexes 1 to 19 are images, in order.
     */
    public static int[] bagImgId = new int[]{
            R.color.white,
            R.mipmap.bag1,
            R.mipmap.bag2,
            R.mipmap.bag3,
            R.mipmap.bag4,
            R.mipmap.bag5,
            R.mipmap.bag6,
            R.mipmap.bag7,
            R.mipmap.bag8,
            R.mipmap.bag9,
            R.mipmap.bag10,
            R.mipmap.bag11,
            R.mipmap.bag12,
            R.mipmap.bag13,
            R.mipmap.bag14,
            R.mipmap.bag15,
            R.mipmap.bag16,
            R.mipmap.bag17,
            R.mipmap.bag18,
            R.mipmap.bag19};

    /**
     * Returns the first row whose isCurrent is 1. When none exists, a new DrawingBean is marked
     * current and saved, so the next call finds it instead of creating another.
     */
    public static DrawingBean getCurDrawingBean() {
        ArrayList<DrawingBean> arrayList = queryDrawingBean(1);
        DrawingBean drawingBean;
        if (arrayList == null || arrayList.size() == 0) {
            drawingBean = new DrawingBean();
            drawingBean.setCurrent(1);
            drawingBean.save();
        } else {
            drawingBean = arrayList.get(0);
        }
        return drawingBean;
    }

    public static ArrayList<DrawingBean> queryDrawingBean(int isCurrent) {
        // The int is bound as a string argument, so 1 becomes the query isCurrent = "1".
        return (ArrayList<DrawingBean>) LitePal.where("isCurrent = ?", isCurrent + "").find(DrawingBean.class);
    }

    /**
     * One BagFileBean per table entry, in table order, so list position i matches bagImgId[i].
     */
    public static ArrayList<BagFileBean> getBagFileBeans() {
        ArrayList<BagFileBean> arrayList = new ArrayList<>();
        for (int i = 0; i < bagImgId.length; i++) {
            BagFileBean fileBean = new BagFileBean();
            fileBean.setBagId(bagImgId[i]);
            arrayList.add(fileBean);
        }
        return arrayList;
    }

    /**
     * Uses the first stored row when one exists. Otherwise it saves defaults (brush 6, eraser 10,
     * background 0, colour "#333333"), so later calls and other screens see that same row.
     */
    public static ConfigBean getConfigModel() {
        List<ConfigBean> all = LitePal.findAll(ConfigBean.class);
        ConfigBean configBean;
        if (!DataUtils.isListEmpty(all)) {
            configBean = all.get(0);
        } else {
            configBean = new ConfigBean();
            configBean.setPaintSize(6);
            configBean.setEraserStrokeWidth(10);
            configBean.setBagImgId(0);
            configBean.setPaintColor("#333333");
            configBean.save();
        }
        return configBean;
    }
}
