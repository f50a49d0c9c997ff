/*
 * Serializable settings bundle for the media picker: media type, selection cap, preselected items,
 * and the colors and checkbox drawable for the picker screens. AlbumDirectoryActivity reads it
 * from the intent to drive its query, its cap and its styling.
 */
package com.cyvevex.funny.funny.picture_select.model.util;

import android.graphics.Color;

import com.cyvevex.funny.funny.picture_select.model.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片/视频选择的配置：选什么（1 图片，2 视频）、最多选几个、已选的列表，以及选择页的颜色和勾选框样式。
 * 随Intent传给选择页（Serializable）。
 */
public class PictureConfig implements Serializable {

    /**
     * These type codes are also stored in LocalMedia.type and checked by FileUtils and
     * GridImageAdapter.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * The defaults give an image picker with a cap of 9 and no preselection.
     */
    private int type = TYPE_IMAGE;
    private int maxSelectNum = 9;
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /** 勾选框的drawable资源，0为系统默认 */
    private int checkedBoxDrawable = 0;
    /** 选择页标题栏的颜色 */
    private int themeStyle = Color.parseColor("#393a3e");
    /** 勾选框上是否显示选中的序号 */
    private boolean checkNumMode = false;
    /** “完成”的颜色 */
    private int completeColor = Color.parseColor("#ff6633");
    /** 预览页底部栏的背景色 */
    private int previewBottomBgColor = Color.parseColor("#cc393a3e");

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public List<LocalMedia> getSelectMedia() {
        // Returns the stored list itself; the picker copies it before editing.
        return selectMedia;
    }

    public void setSelectMedia(List<LocalMedia> selectMedia) {
        // Replaces the reference; the list passed in is kept as given.
        this.selectMedia = selectMedia;
    }

    public int getCheckedBoxDrawable() {
        return checkedBoxDrawable;
    }

    public void setCheckedBoxDrawable(int checkedBoxDrawable) {
        this.checkedBoxDrawable = checkedBoxDrawable;
    }

    public int getThemeStyle() {
        return themeStyle;
    }

    public void setThemeStyle(int themeStyle) {
        this.themeStyle = themeStyle;
    }

    public boolean isCheckNumMode() {
        return checkNumMode;
    }

    public int getCompleteColor() {
        return completeColor;
    }

    public int getPreviewBottomBgColor() {
        return previewBottomBgColor;
    }
}
