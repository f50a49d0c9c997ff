/*
 * Holds the image and text resource ids for an empty-list placeholder row. Both are set by the
 * caller.
 */
package com.cyvevex.funny.funny.model;

/**
 * 列表中的“暂无内容”提示行：imgId 为图片资源，hint 为文字资源。
 */
public class NoComments {
    private int imgId;
    private int hint;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }
}
