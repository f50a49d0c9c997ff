/*
 * Holds the payout account and the real name that go with the wallet.
 */
package com.cyvevex.funny.funny.model;

/**
 * 钱包信息：account 为支付宝账号，real_name 为微信提现的真实姓名。
 */
public class MoneyBag {
    private String account;
    private String real_name;

    public String getAccount() {
        return account;
    }

    public String getReal_name() {
        return real_name;
    }
}
