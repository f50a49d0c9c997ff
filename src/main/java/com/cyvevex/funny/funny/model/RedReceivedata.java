/*
 * Holds six string fields, each with a getter and a setter, stored and returned unchanged; the
 * same six names also appear in ReceiveData.
 */
package com.cyvevex.funny.funny.model;

public class RedReceivedata {
    /**
     * to_uid is never checked against to_nick_name or to_header_path; each setter writes only its
     * own field.
     */
    private String to_uid;
    private String to_nick_name;
    private String to_header_path;
    /**
     * money and update_at are raw text with no parsing, so "1.50" and "1.5" stay different
     * strings.
     */
    private String money;
    private String update_at;
    private String remark;

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_nick_name() {
        return to_nick_name;
    }

    public void setTo_nick_name(String to_nick_name) {
        this.to_nick_name = to_nick_name;
    }

    public String getTo_header_path() {
        return to_header_path;
    }

    public void setTo_header_path(String to_header_path) {
        this.to_header_path = to_header_path;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
