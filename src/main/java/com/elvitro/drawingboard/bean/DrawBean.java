/*
 * Mutable holder for the parameters of one drawing action. It carries a mode, line and eraser
 * widths, colour as text, the touch-down point and the last point, text size and style flags, a
 * list of path strings and a left/top/right/bottom box. Unlike ConfigBean it does not extend
 * LitePalSupport, so nothing here saves it. Every field is reached only through its own getter and
 * setter, and no setter validates or clamps its value.
 */
package com.elvitro.drawingboard.bean;

import java.util.ArrayList;

public class DrawBean {
    /**
     * Plain int with no constants defined here; its meaning is up to the code that reads it.
     */
    private int drawMode;
    private float lineStrokeWidth;
    /**
     * Separate from lineStrokeWidth, so the eraser and line widths can differ within one bean.
     */
    private float eraserStrokeWidth;
    /**
     * Colour kept as text, like ConfigBean's paintColor, rather than as a packed int.
     */
    private String paintColor;
    /**
     * Point where the touch began; lastX and lastY below hold the latest point.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    private float drawTextSize;
    private boolean isFakeBoldText;
    private boolean isUnderlineText;

    /**
     * Each element is a String; this class puts no format on them.
     */
    private ArrayList<String> pathList;
    /**
     * Four edges of a box; nothing here keeps left at most right or top at most bottom.
     */
    private float leftValue;
    private float topValue;
    private float rightValue;
    private float bottomValue;

    public DrawBean() {
        // Created here so a new bean starts with an empty, non-null list.
        pathList = new ArrayList<>();
    }

    public int getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public float getLineStrokeWidth() {
        return lineStrokeWidth;
    }

    public void setLineStrokeWidth(float lineStrokeWidth) {
        this.lineStrokeWidth = lineStrokeWidth;
    }

    public float getEraserStrokeWidth() {
        return eraserStrokeWidth;
    }

    public void setEraserStrokeWidth(float eraserStrokeWidth) {
        this.eraserStrokeWidth = eraserStrokeWidth;
    }

    public String getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(String paintColor) {
        this.paintColor = paintColor;
    }

    public float getDrawTextSize() {
        return drawTextSize;
    }

    public void setDrawTextSize(float drawTextSize) {
        this.drawTextSize = drawTextSize;
    }

    public boolean isFakeBoldText() {
        return isFakeBoldText;
    }

    public void setFakeBoldText(boolean fakeBoldText) {
        isFakeBoldText = fakeBoldText;
    }

    public boolean isUnderlineText() {
        return isUnderlineText;
    }

    public void setUnderlineText(boolean underlineText) {
        isUnderlineText = underlineText;
    }

    public float getDownX() {
        return downX;
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public float getDownY() {
        return downY;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }

    public float getLastX() {
        return lastX;
    }

    public void setLastX(float lastX) {
        this.lastX = lastX;
    }

    public float getLastY() {
        return lastY;
    }

    public void setLastY(float lastY) {
        this.lastY = lastY;
    }

    public ArrayList<String> getPathList() {
        // Returns the list object itself, so edits by the caller change this bean.
        return pathList;
    }

    public void setPathList(ArrayList<String> pathList) {
        // Replaces the list reference, and null is accepted.
        this.pathList = pathList;
    }

    public float getLeftValue() {
        return leftValue;
    }

    public void setLeftValue(float leftValue) {
        this.leftValue = leftValue;
    }

    public float getTopValue() {
        return topValue;
    }

    public void setTopValue(float topValue) {
        this.topValue = topValue;
    }

    public float getRightValue() {
        return rightValue;
    }

    public void setRightValue(float rightValue) {
        this.rightValue = rightValue;
    }

    public float getBottomValue() {
        return bottomValue;
    }

    public void setBottomValue(float bottomValue) {
        this.bottomValue = bottomValue;
    }
}
