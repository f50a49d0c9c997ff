/*
 * Describes one gift in the picker. It holds the server fields and a local selected flag.
 */
package com.cyvevex.funny.funny.model;

/**
 * 礼物面板中的一个礼物：point 为所需笑币，update_at 为礼物版本时间，isSelect 为当前是否选中。
 */
public class GiftItem {
    private String id;
    private String name;
    private String img_path;
    private String point;
    private String update_at;
    /**
     * This flag is only local UI state. The adapter sets one gift to true and clears the others to
     * mark the current choice.
     */
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getPoint() {
        return point;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
