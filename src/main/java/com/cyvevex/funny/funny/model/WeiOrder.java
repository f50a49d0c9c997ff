/*
 * Read-only set of five strings with getters only; the class never builds or checks sign, it only
 * carries the values handed to it.
 */
package com.cyvevex.funny.funny.model;

/**
 * 微信支付下单参数。
 */
public class WeiOrder {
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String pkg;
    private String sign;

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPkg() {
        return pkg;
    }

    public String getSign() {
        return sign;
    }
}
