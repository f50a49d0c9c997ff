/*
 * Response envelope whose data is a plain list of GuessLikeItem entries, not a paged object, so
 * there is no nextPage.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 猜你喜欢的返回。
 */
public class RequestGuessLikeData {
    private int status;
    private String info;
    private List<GuessLikeItem> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<GuessLikeItem> getData() {
        return data;
    }
}
