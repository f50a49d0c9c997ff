/*
 * Holds a shared location as longitude, latitude and place name. Every field is set by the caller
 * before use.
 */
package com.cyvevex.funny.funny.model;

/**
 * 聊天中发送的位置：经纬度及地点名称。
 */
public class LocationItem {
    private double longitude;
    private double latitude;
    private String addName;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddName() {
        return addName;
    }

    public void setAddName(String addName) {
        this.addName = addName;
    }
}
