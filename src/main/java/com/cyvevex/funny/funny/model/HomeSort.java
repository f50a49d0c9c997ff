/*
 * Pairs two resource ids for a section header row. The caller fills both through the setters.
 */
package com.cyvevex.funny.funny.model;

/**
 * 列表中的小标题行：nameId 为文字资源，imgId 为图标资源。
 */
public class HomeSort {
    private int nameId;
    private int imgId;

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
