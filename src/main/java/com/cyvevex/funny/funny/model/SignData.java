/*
 * Holds the check-in result: the points earned and the days in a row.
 */
package com.cyvevex.funny.funny.model;

/**
 * 签到结果：integral 为获得的积分，sustainDay 为连续签到天数。
 */
public class SignData {
    /**
     * Both values are strings, so they must be parsed before use as numbers.
     */
    private String integral;
    private String sustainDay;

    public String getIntegral() {
        return integral;
    }

    public String getSustainDay() {
        return sustainDay;
    }
}
