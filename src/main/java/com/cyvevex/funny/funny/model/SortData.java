/*
 * Holds a category or topic; it implements Serializable, so it can be stored or passed as a whole
 * object with Java serialization.
 */
package com.cyvevex.funny.funny.model;

import java.io.Serializable;

/**
 * 一个分类或话题。
 */
public class SortData implements Serializable {
    /**
     * Every field is a string, counts and allow_img and allow_video flags included, so numeric or
     * yes/no checks must parse or compare text.
     */
    private String id;
    private String name;
    private String icon_path;
    private String description;
    private String uname;
    private String totalCount;
    private String userCount;
    private String todayCount;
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

    public String getUname() {
        return uname;
    }

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * totalCount is the only field with a setter, so it alone can change after the object is
     * built; the other fields keep the values they were filled with.
     */
    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getTodayCount() {
        return todayCount;
    }

    public String getAllow_img() {
        return allow_img;
    }

    public String getAllow_video() {
        return allow_video;
    }
}
