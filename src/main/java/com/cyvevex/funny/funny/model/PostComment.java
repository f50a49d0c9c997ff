/*
 * Holds the comment id, user id and nickname returned after posting a comment; with getters only,
 * nothing outside this class can change them.
 */
package com.cyvevex.funny.funny.model;

/**
 * 发表评论后服务器返回的评论编号与评论者。
 */
public class PostComment {
    private String cid;
    private String uid;
    private String nick_name;

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }

    public String getNick_name() {
        return nick_name;
    }
}
