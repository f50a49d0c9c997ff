/*
 * Holds a category's details for the subscribe view, in fields much like SortData but with sub_num
 * and cnt_num counts and a has_sub flag instead of the user and daily counts.
 */
package com.cyvevex.funny.funny.model;

/**
 * 分类详情：has_sub 为是否已订阅，sub_num 订阅人数，cnt_num 帖子数。
 */
public class SubCats {
    private String id;
    private String name;
    private String icon_path;
    private String description;
    /**
     * sub_num and cnt_num are strings, so they must be parsed before any arithmetic, for example
     * when the count changes after subscribing.
     */
    private String sub_num;
    private String cnt_num;
    /**
     * has_sub is a primitive boolean, so an absent value reads as false, the same as not
     * subscribed.
     */
    private boolean has_sub;
    /**
     * allow_img and allow_video are strings, not booleans, so checks must compare text.
     */
    private String allow_img;
    private String allow_video;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon_path() {
        return icon_path;
    }

    public String getDescription() {
        return description;
    }

    public String getSub_num() {
        return sub_num;
    }

    public String getCnt_num() {
        return cnt_num;
    }

    public boolean isHas_sub() {
        return has_sub;
    }

    public String getAllow_img() {
        return allow_img;
    }

    public String getAllow_video() {
        return allow_video;
    }
}
