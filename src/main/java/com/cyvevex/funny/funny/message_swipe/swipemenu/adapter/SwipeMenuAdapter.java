/*
 * Wraps a list adapter so every row it returns is a SwipeMenuLayout that pairs the inner adapter's
 * view with a SwipeMenuView built from a SwipeMenu filled by the SwipeMenuCreator. Menu button
 * clicks arrive in onItemClick and go on, with the row position, to the OnMenuItemClickListener.
 * All other adapter calls, including view types and data set observers, pass straight to the
 * wrapped adapter, so notifying the wrapped adapter refreshes the list.
 */
package com.cyvevex.funny.funny.message_swipe.swipemenu.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.cyvevex.funny.funny.message_swipe.swipemenu.bean.SwipeMenu;
import com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces.OnMenuItemClickListener;
import com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces.OnSwipeItemClickListener;
import com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces.SwipeMenuCreator;
import com.cyvevex.funny.funny.message_swipe.swipemenu.view.SwipeMenuLayout;
import com.cyvevex.funny.funny.message_swipe.swipemenu.view.SwipeMenuView;

/**
 * 包装列表的适配器：把每一行包进SwipeMenuLayout，并配上由SwipeMenuCreator生成的菜单
 */
public class SwipeMenuAdapter implements WrapperListAdapter, OnSwipeItemClickListener {
    private final ListAdapter mAdapter;
    private final Context mContext;
    /**
     * Read only when a new layout is built, so setting it later affects only rows created
     * afterward.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        mAdapter = adapter;
        mContext = context;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout = null;
        // Recycled row: close any open menu and give the inner view back to the wrapped adapter
        // for reuse.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            layout.closeMenu();
            View contentView = mAdapter.getView(position, layout.getContentView(), parent);
            if (contentView != layout.getContentView()) {
                // 被包装的适配器没有复用旧的View，只能重新包一层
                layout = null;
                // The new inner view is wrapped below in a fresh layout with a new menu.
                convertView = contentView;
            }
        } else {
            convertView = mAdapter.getView(position, null, parent);
        }
        if (layout == null) {
            // Each new layout gets its own menu, so the creator runs once per layout built, not
            // once per getView.
            SwipeMenu menu = new SwipeMenu(mContext);
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(menu);
            // This adapter receives menu clicks from every row and passes them to onItemClick.
            menuView.setOnSwipeItemClickListener(this);
            layout = new SwipeMenuLayout(convertView, menuView);
        }
        // Layouts are reused across rows, so the position is set again on every bind.
        layout.setPosition(position);
        // Only a BaseSwipListAdapter can turn swiping off per row; for other adapters the layout
        // keeps its own setting.
        if (mAdapter instanceof BaseSwipListAdapter) {
            layout.setSwipEnable(((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
        }
        return layout;
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        if (onMenuItemClickListener != null) {
            // The row position comes from the menu view, so the listener learns which row the
            // tapped menu belongs to.
            onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // View types pass through unchanged, so a recycled layout always comes from a row of the
        // same inner type.
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }
}
