/*
 * Describes a user who reacted to a piece of content. It holds profile fields and the reaction
 * code, plus a relation code that the screen can change after a follow action.
 */
package com.cyvevex.funny.funny.model;

/**
 * 对内容表达了某种心情（op）的用户；relation 为 "0" 未关注，"1" 已关注，"3" 互相关注。
 */
public class EmoDataItem {
    private String uid;
    private String header_path;
    private String nick_name;
    private String age;
    private String sex;
    private String signature;
    private String op;
    private String relation;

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

    public String getSignature() {
        return signature;
    }

    public String getOp() {
        return op;
    }

    public String getRelation() {
        return relation;
    }

    /**
     * The caller writes the new relation code after following or unfollowing, so the row redraws
     * with the right state.
     */
    public void setRelation(String relation) {
        this.relation = relation;
    }
}
