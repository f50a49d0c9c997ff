/*
 * Holds thirteen string fields, each with a getter and a setter. The src_ and to_ groups each
 * carry a uid, a nick name and a header path, while money, update_at and the rel_ ids stay raw
 * text with no parsing.
 */
package com.cyvevex.funny.funny.model;

/**
 * Its fields include RedSendInfo's src_ fields, title and btn_name, plus all six RedReceivedata
 * fields, but it extends neither, so converting between them means copying field by field.
 */
public class ReceiveData {
    private String title;
    /**
     * The three src_ fields are set independently; nothing checks that src_nick_name or
     * src_header_path belong to src_uid.
     */
    private String src_uid;
    private String src_nick_name;
    private String btn_name;
    private String src_header_path;
    /**
     * The to_ fields mirror the src_ ones; src_uid and to_uid may be equal or null, since they are
     * never compared.
     */
    private String to_uid;
    private String to_nick_name;
    private String to_header_path;
    /**
     * money is text, so "0.10" keeps its exact digits here; any arithmetic needs the caller to
     * parse it first.
     */
    private String money;
    private String update_at;
    /**
     * rel_msg_id and rel_hb_id are separate strings; either may be null while the other is set.
     */
    private String rel_msg_id;
    private String rel_hb_id;
    private String remark;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSrc_uid() {
        return src_uid;
    }

    public void setSrc_uid(String src_uid) {
        this.src_uid = src_uid;
    }

    public String getSrc_nick_name() {
        return src_nick_name;
    }

    public void setSrc_nick_name(String src_nick_name) {
        this.src_nick_name = src_nick_name;
    }

    public String getBtn_name() {
        return btn_name;
    }

    public void setBtn_name(String btn_name) {
        this.btn_name = btn_name;
    }

    public String getSrc_header_path() {
        return src_header_path;
    }

    public void setSrc_header_path(String src_header_path) {
        this.src_header_path = src_header_path;
    }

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

    public String getRel_msg_id() {
        return rel_msg_id;
    }

    public void setRel_msg_id(String rel_msg_id) {
        this.rel_msg_id = rel_msg_id;
    }

    public String getRel_hb_id() {
        return rel_hb_id;
    }

    public void setRel_hb_id(String rel_hb_id) {
        this.rel_hb_id = rel_hb_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
