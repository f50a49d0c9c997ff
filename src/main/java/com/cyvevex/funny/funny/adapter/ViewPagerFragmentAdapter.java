/*
 * Feeds a ViewPager with a list of fragments and gives TabStrip one tab view per page. Tab views
 * must therefore be added with addView in the same order as the fragments. The page count comes
 * only from the fragment list.
 */
package com.cyvevex.funny.funny.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.cyvevex.funny.funny.widget.TabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的Fragment适配器，每页的标签View按页的顺序用addView加入，由TabStrip显示
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter implements TabStrip.ViewTabProvider {

    private List<Fragment> fragments = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();

    public ViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the list reference without copying it; set it before the pager first reads
     * getCount.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void addView(View tabView) {
        tabViews.add(tabView);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public View getPageView(int position) {
        return tabViews.get(position);
    }
}
