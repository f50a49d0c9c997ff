/*
 * Holds fifteen string fields, each with a getter and a setter. Counts, levels and flags are all
 * text, so callers parse them. Fields are declared both at the top and at the bottom of the class,
 * which Java allows because declaration order does not limit use.
 */
package com.cyvevex.funny.funny.model;

public class MeFragmentInfo {

    private String header_path;
    /**
     * has_auth is a string, not a boolean, so a check has to compare it against whatever text the
     * caller expects; an unset value is null.
     */
    private String has_auth;
    private String auth_remark;
    private String qr_path;
    /**
     * The two visit counts are separate strings, and nothing keeps visit_today_num at or below
     * visit_toal_num. As text, "5" compares greater than "12", so parse them before comparing.
     */
    private String visit_toal_num;
    private String visit_today_num;
    private String photo_num;
    private String attention_num;
    private String dy_num;
    /**
     * fans_num, attention_num, photo_num and dy_num are independent counts; none is derived from
     * another.
     */
    private String fans_num;

    private String zb_level;

    public String getAuth_remark() {
        return auth_remark;
    }

    public void setAuth_remark(String auth_remark) {
        this.auth_remark = auth_remark;
    }

    /**
     * point_remark is declared between the accessors, while its getter and setter sit lower down,
     * next to zb_level.
     */
    private String point_remark;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    /**
     * nick_name is declared after the accessors that use it; Java allows this, so moving it
     * changes nothing.
     */
    private String nick_name;

    public String getHeader_path() {
        return header_path;
    }

    public void setHeader_path(String header_path) {
        this.header_path = header_path;
    }

    public String getHas_auth() {
        return has_auth;
    }

    public void setHas_auth(String has_auto) {
        this.has_auth = has_auto;
    }

    public String getQr_path() {
        return qr_path;
    }

    public void setQr_path(String qr_path) {
        this.qr_path = qr_path;
    }

    public String getVisit_toal_num() {
        return visit_toal_num;
    }

    public void setVisit_toal_num(String visit_toal_num) {
        this.visit_toal_num = visit_toal_num;
    }

    public String getVisit_today_num() {
        return visit_today_num;
    }

    public void setVisit_today_num(String visit_today_num) {
        this.visit_today_num = visit_today_num;
    }

    public String getPhoto_num() {
        return photo_num;
    }

    public void setPhoto_num(String photo_num) {
        this.photo_num = photo_num;
    }

    public String getDy_num() {
        return dy_num;
    }

    public void setDy_num(String dy_num) {
        this.dy_num = dy_num;
    }

    public String getAttention_num() {
        return attention_num;
    }

    public void setAttention_num(String attention_num) {
        this.attention_num = attention_num;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getExp_level() {
        return exp_level;
    }

    public void setExp_level(String exp_level) {
        this.exp_level = exp_level;
    }

    public String getPoint_remark() {
        return point_remark;
    }

    public void setPoint_remark(String point_remark) {
        this.point_remark = point_remark;
    }

    public String getZb_level() {
        return zb_level;
    }

    public void setZb_level(String zb_level) {
        this.zb_level = zb_level;
    }

    /**
     * sex and exp_level are declared last yet used by the accessors above; like every field here,
     * they default to null.
     */
    private String sex;
    private String exp_level;


}
