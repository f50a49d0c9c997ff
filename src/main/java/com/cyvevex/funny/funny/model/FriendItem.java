/*
 * Holds one friend entry as six string fields with plain getters and setters, and a toString that
 * prints every field. Nothing is derived or checked, so each value is whatever the caller last
 * set, and an unset field stays null.
 */
package com.cyvevex.funny.funny.model;

public class FriendItem {

    private String  fid;
    private String  header_path;
    private String  nick_name;
    /**
     * nick_name_sort is kept apart from nick_name, so the sort key can differ from the shown name;
     * neither is ever filled from the other.
     */
    private String nick_name_sort;
    private String sortLetters;  //显示数据拼音的首字母
    private String titleName;


    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getHeader_path() {
        return header_path;
    }

    public void setHeader_path(String header_path) {
        this.header_path = header_path;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getNick_name_sort() {
        return nick_name_sort;
    }

    public void setNick_name_sort(String nick_name_sort) {
        this.nick_name_sort = nick_name_sort;
    }

    @Override
    public String toString() {
        return "FriendItem{" +
                "fid='" + fid + '\'' +
                ", header_path='" + header_path + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", nick_name_sort='" + nick_name_sort + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", titleName='" + titleName + '\'' +
                '}';
    }
}
