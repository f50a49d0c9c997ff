/*
 * Pairs a post id with that post's image paths, so a tapped photo can lead back to its post.
 */
package com.cyvevex.funny.funny.model;

/**
 * 用户相册中的一条：id 为所属动态编号，img_path 为逗号分隔的图片地址。
 */
public class PhotoItem {
    private String id;
    private String img_path;

    public String getId() {
        return id;
    }

    public String getImg_path() {
        return img_path;
    }
}
