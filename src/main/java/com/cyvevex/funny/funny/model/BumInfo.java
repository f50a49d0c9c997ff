/*
 * Describes an ad entry. The jump type decides how the link path is read, and the nested data
 * supplies the id that the target screen needs.
 */
package com.cyvevex.funny.funny.model;

import java.io.Serializable;

/**
 * 一条广告（banner/启动页）：go_type 为 web/app_inner/browser，link_path 为网址或 app 内页面代号，data 为跳转所需的编号。
 */
public class BumInfo implements Serializable {
    private String img_path;
    private String go_type;
    private String link_path;
    private String title;
    /**
     * BumData must also be Serializable, because serializing a BumInfo also serializes this field.
     */
    private BumData data;

    public String getImg_path() {
        return img_path;
    }

    public String getGo_type() {
        return go_type;
    }

    public String getLink_path() {
        return link_path;
    }

    public String getTitle() {
        return title;
    }

    public BumData getData() {
        return data;
    }

    /**
     * 广告跳转附带的数据：id 为分类/话题/用户/文章编号，bz_type 非空时网页可分享。
     */
    public static class BumData implements Serializable {
        private String id;
        private String bz_type;

        public String getId() {
            return id;
        }

        public String getBz_type() {
            return bz_type;
        }
    }
}
