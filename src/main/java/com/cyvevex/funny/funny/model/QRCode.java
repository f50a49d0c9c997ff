/*
 * Holds only the user id read from a scanned code, with no setter.
 */
package com.cyvevex.funny.funny.model;

/**
 * 扫描“我的二维码”得到的内容。
 */
public class QRCode {
    private String uid;

    public String getUid() {
        return uid;
    }
}
