/*
 * Holds the width and height returned for an image as strings, which callers parse before doing
 * any layout math.
 */
package com.cyvevex.funny.funny.model;

/**
 * 七牛图片 ?imageInfo 接口返回的宽高。
 */
public class ImageInfoRequest {
    private String width;
    private String height;

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
