/*
 * Wraps a single string, msg_notice, that reads back null until it is set.
 */
package com.cyvevex.funny.funny.model;

public class HasNewData {
    private String msg_notice;

    public String getMsg_notice() {
        return msg_notice;
    }

    public void setMsg_notice(String msg_notice) {
        this.msg_notice = msg_notice;
    }
}
