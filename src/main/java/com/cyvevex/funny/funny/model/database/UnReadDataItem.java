/*
 * Mutable conversation summary with a Long id and seven strings, built empty and filled through
 * setters or all at once through the eight-argument constructor, whose argument order matches the
 * field order.
 */
package com.cyvevex.funny.funny.model.database;

/**
 * 消息列表中一个会话的摘要：uid 对方，mid 自己，count 未读条数。
 */
public class UnReadDataItem {

    /**
     * id is a boxed Long and stays null under the no-argument constructor.
     */
    private Long id;
    private String uid;
    /**
     * uid and mid are plain strings with no check that they differ; swapping them in the
     * constructor call compiles silently because every argument after id is a String.
     */
    private String mid;
    private String nick_name;
    private String header_path;
    private String last_content;
    /**
     * last_at is stored as text with no format enforced here.
     */
    private String last_at;
    /**
     * count is text, not an int: parse it before adding or comparing, since string comparison puts
     * "10" before "9".
     */
    private String count;

    public UnReadDataItem() {
    }

    public UnReadDataItem(Long id, String uid, String mid, String nick_name, String header_path, String last_content, String last_at, String count) {
        this.id = id;
        this.uid = uid;
        this.mid = mid;
        this.nick_name = nick_name;
        this.header_path = header_path;
        this.last_content = last_content;
        this.last_at = last_at;
        this.count = count;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public String getLast_content() {
        return last_content;
    }

    public void setLast_content(String last_content) {
        this.last_content = last_content;
    }

    public String getLast_at() {
        return last_at;
    }

    public void setLast_at(String last_at) {
        this.last_at = last_at;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
