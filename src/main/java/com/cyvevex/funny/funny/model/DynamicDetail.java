/*
 * Describes a single post. It holds the author's profile, the text and location, and the images
 * with their size, along with the top flag and whether the current user has liked it. The image
 * size getters parse their strings into ints. The like flag and the image path can be changed
 * after loading, so the screen can update itself without fetching again.
 */
package com.cyvevex.funny.funny.model;

import android.text.TextUtils;

/**
 * 一条动态：img_path 为逗号分隔的图片地址，sex 为 "2" 表示女性，is_top 为 "1" 表示置顶。
 */
public class DynamicDetail {
    private String id;
    private String uid;
    private String nick_name;
    private String header_path;
    private String age;
    private String sex;
    private String create_at;
    private String gps_name;
    private String content;
    private String img_path;
    private String img_width;
    private String img_height;
    private String is_top;
    private boolean has_like;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHeader_path() {
        return header_path;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getGps_name() {
        return gps_name;
    }

    public String getContent() {
        return content;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    /**
     * A null or empty width gives 0, so callers can treat 0 as an unknown size. Any other value is
     * parsed, and text that is not a number throws NumberFormatException.
     */
    public int getImg_width() {
        return !TextUtils.isEmpty(img_width) ? Integer.parseInt(img_width) : 0;
    }

    public int getImg_height() {
        return !TextUtils.isEmpty(img_height) ? Integer.parseInt(img_height) : 0;
    }

    public String getIs_top() {
        return is_top;
    }

    public boolean isHas_like() {
        return has_like;
    }

    /**
     * A caller flips this flag after a like or unlike so the list shows the new state without
     * reloading.
     */
    public void setHas_like(boolean has_like) {
        this.has_like = has_like;
    }
}
