/*
 * Supplies the title count, one title view per index, and the single indicator that
 * CommonNavigator asks for on every rebuild.
 */
package com.cyvevex.funny.funny.viewpager_tablay;

import android.content.Context;

/**
 * CommonNavigator的数据源：标题个数、每个标题的View以及指示器
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
