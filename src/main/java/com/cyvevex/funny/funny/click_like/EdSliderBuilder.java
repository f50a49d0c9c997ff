/*
 * Collects the settings for a mood slider through chained calls, then hands itself to
 * EdSliderManager.build, which reads its package-private fields directly. set and on must be
 * called before build, since build reads the anchor's position and calls the manager.
 */
package com.cyvevex.funny.funny.click_like;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 组装心情滑选条：图标列表、弹出位置（锚点View），build()后交给EdSliderManager显示
 */
public class EdSliderBuilder {
    Context context;
    List<EdIcon> list = new ArrayList<>();
    EdSliderManager manager;
    View anchor;
    /**
     * 图标条背景资源，0表示用代码画的圆角白底
     */
    int backgroundResId;
    /**
     * 滑选区域（滑选条自身坐标），显示时由EdSliderManager按实际大小填写
     */
    Rect boundary;
    /**
     * 锚点靠近窗口顶部时，滑选条显示在锚点下方，图标向下弹出
     */
    boolean isReversed;

    public EdSliderBuilder(Context context) {
        this.context = context;
    }

    public EdSliderBuilder set(EdSliderManager manager) {
        this.manager = manager;
        return this;
    }

    public EdSliderBuilder on(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public EdSliderBuilder addIcon(int drawableId, int imgId, String title) {
        list.add(new EdIcon(drawableId, imgId, title));
        return this;
    }

    public EdSliderManager build() {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Near the top means less than 150dp from the window top (450px at density 3), where there
        // is no room above the anchor.
        isReversed = location[1] < 150 * context.getResources().getDisplayMetrics().density;
        boundary = new Rect();
        manager.build(this);
        return manager;
    }
}
