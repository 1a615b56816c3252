/*
 * Drawing settings that LitePal stores as a table row: brush size and type, eraser width, colour
 * text and background as an int plus a path. DataBean.getConfigModel reads the first stored row or
 * saves a default one, so callers normally get a persisted instance.
 */
package com.elvitro.drawingboard.bean;

import org.litepal.crud.LitePalSupport;

public class ConfigBean extends LitePalSupport {
    private long id;
    private int paintSize;
    private int paintType;
    private int eraserStrokeWidth;
    /**
     * Kept as colour text; the default written by DataBean is "#333333".
     */
    private String paintColor;
    /**
     * DataBean's default sets this to 0.
     */
    private int bagImgId;
    private String bagImgPath;

    public int getEraserStrokeWidth() {
        return eraserStrokeWidth;
    }

    public void setEraserStrokeWidth(int eraserStrokeWidth) {
        this.eraserStrokeWidth = eraserStrokeWidth;
    }

    public int getPaintType() {
        return paintType;
    }

    public void setPaintType(int paintType) {
        this.paintType = paintType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBagImgPath() {
        return bagImgPath;
    }

    public void setBagImgPath(String bagImgPath) {
        this.bagImgPath = bagImgPath;
    }

    public int getBagImgId() {
        return bagImgId;
    }

    public void setBagImgId(int bagImgId) {
        this.bagImgId = bagImgId;
    }

    public String getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(String paintColor) {
        this.paintColor = paintColor;
    }

    public int getPaintSize() {
        return paintSize;
    }

    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
    }
}
