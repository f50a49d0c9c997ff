/*
 * Response envelope whose data is a plain list of UnReadMsgData entries, not a page, so unlike
 * ReadMsgData it has no nextPage.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 未读通知消息的返回。
 */
public class RequestURMsgData {
    private int status;
    private String info;
    private List<UnReadMsgData> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<UnReadMsgData> getData() {
        return data;
    }
}
