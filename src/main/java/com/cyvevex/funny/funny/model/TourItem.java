/*
 * Read-only record of eight strings with getters only; counts such as gift_num and point are kept
 * as text, so callers must parse them before any arithmetic and handle null.
 */
package com.cyvevex.funny.funny.model;

/**
 * 一条打赏记录：送的礼物、数量和得到的笑点。
 */
public class TourItem {
    private String uid;
    private String header_path;
    private String nick_name;
    private String age;
    private String sex;
    private String gift_name;
    private String gift_num;
    private String point;

    public String getUid() {
        return uid;
    }

    public String getHeader_path() {
        return header_path;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_num() {
        return gift_num;
    }

    public String getPoint() {
        return point;
    }
}
