/*
 * Pages through a list of prebuilt views owned by the caller, one page per element. It holds that
 * same list rather than a copy.
 */
package com.cyvevex.funny.funny.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 审核页的PagerAdapter：每一页就是列表里的一个View，列表变长后调用notifyDataSetChanged即可。
 */
public class CheckPagerAdapter extends PagerAdapter {

    private List<View> views;

    public CheckPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so it is detached from any previous container before
        // being added; otherwise addView would throw.
        View view = views.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only removes the view from the container; it stays in the list for reuse.
        container.removeView((View) object);
    }
}
