/*
 * Describes one favourited entry. It stores the author's details, the text, and the image or video
 * fields of the saved article or post. Most values are raw strings. The image size getters turn
 * their strings into ints, and the two setters let callers replace the image and video cover paths
 * after loading.
 */
package com.cyvevex.funny.funny.model;

import android.text.TextUtils;

/**
 * 我的收藏中的一项：c_type 为 "2" 文章、"3" 动态，rel_id 为被收藏内容的编号。
 */
public class CollectionItem {
    private String id;
    private String uid;
    private String nick_name;
    private String header_path;
    private String age;
    private String sex;
    private String c_type;
    private String rel_id;
    private String rel_create_at;
    private String create_at;
    private String txt_content;
    private String img_path;
    private String video_path;
    private String video_img_path;
    private String video_duration;
    private String clicks;
    private String img_width;
    private String img_height;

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

    public String getC_type() {
        return c_type;
    }

    public String getRel_id() {
        return rel_id;
    }

    public String getRel_create_at() {
        return rel_create_at;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getTxt_content() {
        return txt_content;
    }

    public String getImg_path() {
        return img_path;
    }

    /**
     * The setter lets a caller rewrite the stored path, for example to a full address, before the
     * item is shown.
     */
    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getVideo_path() {
        return video_path;
    }

    public String getVideo_img_path() {
        return video_img_path;
    }

    public void setVideo_img_path(String video_img_path) {
        this.video_img_path = video_img_path;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public String getClicks() {
        return clicks;
    }

    /**
     * An empty or missing value gives 0, and "640" gives 640. A non-numeric string makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getImg_width() {
        return !TextUtils.isEmpty(img_width) ? Integer.parseInt(img_width) : 0;
    }

    /**
     * It uses the same rule as the width: a null or empty string gives 0, and any other value is
     * parsed as a decimal int.
     */
    public int getImg_height() {
        return !TextUtils.isEmpty(img_height) ? Integer.parseInt(img_height) : 0;
    }
}
