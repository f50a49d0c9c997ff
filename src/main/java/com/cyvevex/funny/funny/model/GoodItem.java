/*
 * Describes one recommended product with its image, title, price, description and the link to
 * open.
 */
package com.cyvevex.funny.funny.model;

/**
 * 一件推荐商品：link_url 为商品页面地址。
 */
public class GoodItem {
    private String img_path;
    private String title;
    private String price;
    private String desc;
    private String link_url;

    public String getImg_path() {
        return img_path;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink_url() {
        return link_url;
    }
}
