/*
 * Holds one entry as twelve string fields and one int, relation, each with a getter and a setter.
 * Counts, points and levels are text, so sorting or summing them needs parsing first.
 */
package com.cyvevex.funny.funny.model;

public class PaiHangItem {

    private String uid;
    private String nick_name;
    private String header_path;
    private String sex;
    private String has_auth;

    /**
     * expLevel uses camel case while the other fields use underscores, so its accessors are
     * getExpLevel and setExpLevel.
     */
    private String expLevel;
    private String signature;
    /**
     * As text, "9" sorts after "10", so a ranking by fans_num has to parse it first.
     */
    private String fans_num;
    /**
     * relation is the only int field; when unset it reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    private int relation;

    /**
     * point and integral are separate fields; setting one leaves the other unchanged.
     */
    private String point;

    /**
     * cnt_num and cmt_num differ by one letter and are distinct fields with distinct accessors, so
     * swapping them still compiles.
     */
    private String cnt_num;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHeader_path() {
        return header_path;
    }

    public void setHeader_path(String header_path) {
        this.header_path = header_path;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHas_auth() {
        return has_auth;
    }

    public void setHas_auth(String has_auth) {
        this.has_auth = has_auth;
    }

    public String getExpLevel() {
        return expLevel;
    }

    public void setExpLevel(String expLevel) {
        this.expLevel = expLevel;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getCnt_num() {
        return cnt_num;
    }

    public void setCnt_num(String cnt_num) {
        this.cnt_num = cnt_num;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    private String integral; //积分

    public String getCmt_num() {
        return cmt_num;
    }

    public void setCmt_num(String cmt_num) {
        this.cmt_num = cmt_num;
    }

    private String cmt_num;
}
