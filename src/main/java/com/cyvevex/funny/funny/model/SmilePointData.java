/*
 * Holds the balance as a string and the list of PointMeal top-up packages.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 笑币余额及充值套餐。
 */
public class SmilePointData {
    private String balance;
    private List<PointMeal> points;

    public String getBalance() {
        return balance;
    }

    public List<PointMeal> getPoints() {
        return points;
    }
}
