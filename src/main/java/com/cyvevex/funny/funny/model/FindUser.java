/*
 * Describes a recommended user with profile text fields and a relation code.
 */
package com.cyvevex.funny.funny.model;

/**
 * 趣味页推荐的用户；relation 为 1 已关注，2 对方关注了我，3 互相关注，null 表示没有关系。
 */
public class FindUser {
    private String uid;
    private String header_path;
    private String nick_name;
    private String age;
    private String sex;
    private String signature;
    /**
     * Because the type is the boxed Integer, a missing relation stays null. Comparing it directly
     * with an int unboxes it and throws NullPointerException when it is null.
     */
    private Integer relation;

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

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }
}
