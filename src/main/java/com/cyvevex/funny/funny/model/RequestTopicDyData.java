/*
 * Response envelope that pairs status and info with the TopicDy topic details; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 话题详情的返回。
 */
public class RequestTopicDyData {
    private int status;
    private String info;
    private TopicDy data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public TopicDy getData() {
        return data;
    }
}
