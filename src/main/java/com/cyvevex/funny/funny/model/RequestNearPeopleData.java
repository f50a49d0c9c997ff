/*
 * Response envelope that pairs status and info with the NearPeople result in data; getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 附近的人的返回。
 */
public class RequestNearPeopleData {
    private int status;
    private String info;
    private NearPeople data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public NearPeople getData() {
        return data;
    }
}
