package com.elvitro.drawingboard.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One stored drawing, handled by LitePal. path is the JSON of the board's DrawBean items, bagImgId
 * an index into DataBean.bagImgId. The row with isCurrent = 1 is the board as last left; saved
 * drawings (isCurrent = 0) also have the PNG's filePath. Sorting puts the newest first.
 */
public class DrawingBean extends LitePalSupport implements Comparable<DrawingBean> {
    private long id;
    private String path;
    private int bagImgId;
    private long timestamp;
    private String filePath;
    private int isCurrent;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBagImgId() {
        return bagImgId;
    }

    public void setBagImgId(int bagImgId) {
        this.bagImgId = bagImgId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getCurrent() {
        return isCurrent;
    }

    public void setCurrent(int current) {
        isCurrent = current;
    }

    /**
     * Newer timestamps first; rows saved within the same second keep the later row (higher id)
     * first.
     */
    @Override
    public int compareTo(DrawingBean o) {
        int byTime = Long.compare(o.timestamp, timestamp);
        return byTime != 0 ? byTime : Long.compare(o.id, id);
    }
}
