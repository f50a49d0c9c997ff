/*
 * Holds a list of recommended goods. The caller sets it through the setter.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 发现页的商品推荐区。
 */
public class FindGood {
    private List<GoodItem> goods;

    public List<GoodItem> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodItem> goods) {
        this.goods = goods;
    }
}
