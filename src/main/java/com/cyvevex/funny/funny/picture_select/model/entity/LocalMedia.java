/*
 * Serializable value holding one chosen media file's path, timestamp, duration and type; its
 * fields are set only in the constructor, and the timestamp has no getter.
 */
package com.cyvevex.funny.funny.picture_select.model.entity;

import java.io.Serializable;

/**
 * 选中的一个本地媒体文件：路径、时间、时长和类型（1 图片，2 视频）。
 * 在页面之间通过Intent传递（Serializable）。
 */
public class LocalMedia implements Serializable {

    private String path;
    private long lastUpdateAt;
    /** 视频时长（毫秒），图片为0或调用方给的值 */
    private long duration;
    /**
     * Compared by callers against PictureConfig.TYPE_IMAGE and TYPE_VIDEO.
     */
    private int type;

    public LocalMedia(String path, long lastUpdateAt, long duration, int type) {
        this.path = path;
        this.lastUpdateAt = lastUpdateAt;
        this.duration = duration;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }
}
