/*
 * Holds eight string fields and one int flag with accessors. Nothing is derived, and is_take is
 * the only field with a non-null default.
 */
package com.cyvevex.funny.funny.model;

public class RedSendInfo {
    /**
     * These src_ names match fields in ReceiveData and RequestIMPushData, but here the getters
     * return the values without any URL decoding.
     */
    private String src_uid;
    private String src_nick_name;
    private String src_header_path;
    /**
     * go_type, rel_id and link_path are independent strings; nothing here picks between rel_id and
     * link_path based on go_type, so the caller has to.
     */
    private String go_type;
    private String rel_id;
    private String link_path;
    private String title;
    /**
     * As an int, is_take reads 0 until set, so 0 also covers the never-set case; any nonzero value
     * passes through unchanged.
     */
    private int is_take; //是否领取过
    private String btn_name;

    public int getIs_take() {
        return is_take;
    }

    public void setIs_take(int is_take) {
        this.is_take = is_take;
    }

    public String getBtn_name() {
        return btn_name;
    }

    public void setBtn_name(String btn_name) {
        this.btn_name = btn_name;
    }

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

    public String getSrc_header_path() {
        return src_header_path;
    }

    public void setSrc_header_path(String src_header_path) {
        this.src_header_path = src_header_path;
    }

    public String getGo_type() {
        return go_type;
    }

    public void setGo_type(String go_type) {
        this.go_type = go_type;
    }

    public String getRel_id() {
        return rel_id;
    }

    public void setRel_id(String rel_id) {
        this.rel_id = rel_id;
    }

    public String getLink_path() {
        return link_path;
    }

    public void setLink_path(String link_path) {
        this.link_path = link_path;
    }
}
