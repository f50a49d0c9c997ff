/*
 * Mutable account record: a Long id, five strings and an int modify, filled by setters or by the
 * seven-argument constructor whose argument order matches the fields.
 */
package com.cyvevex.funny.funny.model.database;

/**
 * 本地保存的账号信息：modify 为 1 表示有改动。
 */
public class UserISend {

    private Long id;
    private String uid;
    private String phone;
    private String pw;
    private String zfpw;
    /**
     * point is text, so any arithmetic on it needs parsing first.
     */
    private String point;
    /**
     * modify is a primitive int, so it reads 0 under the no-argument constructor; setModify
     * accepts any int, so callers must keep to the 1-means-changed convention themselves.
     */
    private int modify;

    public UserISend() {
    }

    /**
     * The five String arguments sit side by side, so passing them in the wrong order compiles
     * without error.
     */
    public UserISend(Long id, String uid, String phone, String pw, String zfpw, String point, int modify) {
        this.id = id;
        this.uid = uid;
        this.phone = phone;
        this.pw = pw;
        this.zfpw = zfpw;
        this.point = point;
        this.modify = modify;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public String getZfpw() {
        return zfpw;
    }

    public void setZfpw(String zfpw) {
        this.zfpw = zfpw;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getModify() {
        return modify;
    }

    public void setModify(int modify) {
        this.modify = modify;
    }
}
