/*
 * Holds the launch switches, an event image and the menu list read at start-up; the menus use the
 * DataMenu type from the database package.
 */
package com.cyvevex.funny.funny.model;

import com.cyvevex.funny.funny.model.database.DataMenu;

import java.util.List;

/**
 * 启动时取得的开关与首页菜单：show_yyg、show_hbhd 为 1 时显示夺宝、红包入口。
 */
public class ShowYYG {
    /**
     * Both switches are primitive ints, so an absent value reads as 0, the same as switched off.
     */
    private int show_yyg;
    private int show_hbhd;
    private HdImg hd_img;
    private List<DataMenu> menus;

    public int getShow_yyg() {
        return show_yyg;
    }

    public int getShow_hbhd() {
        return show_hbhd;
    }

    public HdImg getHd_img() {
        return hd_img;
    }

    public List<DataMenu> getMenus() {
        return menus;
    }

    /**
     * 活动图片。
     */
    public static class HdImg {
        /**
         * img_path is the only field here, and it is null if the response has no image.
         */
        private String img_path;

        public String getImg_path() {
            return img_path;
        }
    }
}
