/*
 * Holds one background choice as a resource id; DataBean fills these from its table.
 */
package com.elvitro.drawingboard.bean;

public class BagFileBean {
    private int bagId;

    public int getBagId() {
        return bagId;
    }

    public void setBagId(int bagId) {
        this.bagId = bagId;
    }
}
