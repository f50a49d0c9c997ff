/*
 * Read-only list entry of ten strings and two booleans; only has_follow has a setter, so after a
 * follow change callers update that flag in place while has_all_follow keeps the value it was
 * filled with.
 */
package com.cyvevex.funny.funny.model;

/**
 * 用户列表中的一项：f_name 为备注名，has_follow 我是否关注了他，has_all_follow 是否互相关注。
 */
public class UserItem {
    private String uid;
    /**
     * uid, fid and to_uid are separate identifiers with no check here that they agree, so callers
     * must pick the one the list they came from actually fills.
     */
    private String fid;
    private String to_uid;
    private String f_name;
    private String nick_name;
    private String header_path;
    private String age;
    private String sex;
    private String distance;
    private String signature;
    /**
     * Both flags are primitives and default to false when never set, so an entry that lacked them
     * reads as not followed.
     */
    private boolean has_follow;
    private boolean has_all_follow;

    public String getUid() {
        return uid;
    }

    public String getFid() {
        return fid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getF_name() {
        return f_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHeader_path() {
        return header_path;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getDistance() {
        return distance;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isHas_follow() {
        return has_follow;
    }

    public void setHas_follow(boolean has_follow) {
        this.has_follow = has_follow;
    }

    public boolean isHas_all_follow() {
        return has_all_follow;
    }
}
