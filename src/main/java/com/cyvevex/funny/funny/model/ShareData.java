/*
 * Holds the share link, title, description and image path; all four are strings with getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 分享内容：链接、标题、描述和图片。
 */
public class ShareData {
    /**
     * Any of these may be null if the response omits it, so callers should check before building a
     * share.
     */
    private String link_url;
    private String title;
    private String desc;
    private String img_path;

    public String getLink_url() {
        return link_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg_path() {
        return img_path;
    }
}
