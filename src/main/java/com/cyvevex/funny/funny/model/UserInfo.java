/*
 * Holds one profile as twenty-six fields: twenty-five strings and one boolean. Setters exist for
 * nick_name, header_path, sex, age, birthday, constellation, marital, job, signature, address and
 * has_follow; every other field has only a getter, so code holding this object can change those
 * eleven values in place and nothing else.
 */
package com.cyvevex.funny.funny.model;

/**
 * 用户资料。
 */
public class UserInfo {
    /**
     * uid has no setter, so an instance keeps the identity it was filled with.
     */
    private String uid;
    private String nick_name;
    private String header_path;
    private String has_auth;
    private String sex;
    /**
     * age and birthday are separate strings with no link kept between them; setting one does not
     * update the other.
     */
    private String age;
    private String birthday;
    private String constellation;
    private String marital;
    private String job;
    private String signature;
    private String address;
    private String location;
    /**
     * Counts such as attentions, fans, content_num, dy_num and photo_num are strings, not ints;
     * parse them before arithmetic and expect null when absent, and note string order puts "10"
     * before "9".
     */
    private String attentions;
    private String fans;
    private String online_status;
    private String content_num;
    private String dy_num;
    private String photo_num;
    private String exp_level;
    private String integral;
    private String remark;
    private String wb_id;
    /**
     * distance and last_use are kept as text, with no unit or format handled in this class.
     */
    private String distance;
    private String last_use;
    /**
     * The only primitive field: it defaults to false when never set, and setHas_follow lets
     * callers flip it in place, for example after a follow action.
     */
    private boolean has_follow;

    public String getUid() {
        return uid;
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

    public String getHas_auth() {
        return has_auth;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getMarital() {
        return marital;
    }

    public void setMarital(String marital) {
        this.marital = marital;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public String getAttentions() {
        return attentions;
    }

    public String getFans() {
        return fans;
    }

    public String getOnline_status() {
        return online_status;
    }

    public String getContent_num() {
        return content_num;
    }

    public String getDy_num() {
        return dy_num;
    }

    public String getPhoto_num() {
        return photo_num;
    }

    public String getExp_level() {
        return exp_level;
    }

    public String getIntegral() {
        return integral;
    }

    public String getRemark() {
        return remark;
    }

    public String getWb_id() {
        return wb_id;
    }

    public String getDistance() {
        return distance;
    }

    public String getLast_use() {
        return last_use;
    }

    public boolean isHas_follow() {
        return has_follow;
    }

    public void setHas_follow(boolean has_follow) {
        this.has_follow = has_follow;
    }
}
