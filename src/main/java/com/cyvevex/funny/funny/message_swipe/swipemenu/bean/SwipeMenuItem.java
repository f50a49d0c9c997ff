/*
 * Describes a single swipe-menu button. The icon and background are resolved from resource ids as
 * soon as they are set, and the width is read by SwipeMenuView when it sizes the button.
 */
package com.cyvevex.funny.funny.message_swipe.swipemenu.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 侧滑菜单中的一个按钮：背景、图标和宽度
 */
public class SwipeMenuItem {
    private Context mContext;
    private Drawable icon;
    private Drawable background;
    /**
     * The width is used directly as a LinearLayout width in pixels. If it is never set it stays 0,
     * and the button takes up no horizontal space.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(int resId) {
        // The drawable is loaded immediately through the stored Context, so the resource must
        // exist when this is called. getIcon returns null until this is called, and SwipeMenuView
        // then adds no image.
        this.icon = ContextCompat.getDrawable(mContext, resId);
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * @param resId 颜色或图片资源
     */
    public void setBackground(int resId) {
        this.background = ContextCompat.getDrawable(mContext, resId);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
