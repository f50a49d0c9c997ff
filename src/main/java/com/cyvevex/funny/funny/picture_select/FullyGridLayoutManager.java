/*
 * Grid layout manager that only forwards context, span count, orientation and reverse flag to
 * GridLayoutManager and adds no behavior of its own.
 */
package com.cyvevex.funny.funny.picture_select;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 发布页放已选图片的网格。外面套在可滚动的页面里，高度随内容（wrap_content）全部展开：
 * GridLayoutManager的自动测量在高度不受限时会把所有条目都布局出来。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
