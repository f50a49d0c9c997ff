/*
 * Turns a SwipeMenu into a horizontal strip of clickable buttons, one per item. Each button's view
 * id is the item's index. A click is passed on to the registered listener together with the menu
 * and that index, but only while the owning SwipeMenuLayout reports the menu as open.
 * SwipeMenuLayout sets itself as the owner in its constructor, and onClick and getPosition both
 * depend on that link.
 */
package com.cyvevex.funny.funny.message_swipe.swipemenu.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvevex.funny.funny.message_swipe.swipemenu.bean.SwipeMenu;
import com.cyvevex.funny.funny.message_swipe.swipemenu.bean.SwipeMenuItem;
import com.cyvevex.funny.funny.message_swipe.swipemenu.interfaces.OnSwipeItemClickListener;

import java.util.List;

/**
 * 侧滑出来的菜单按钮条，按钮的id就是它在菜单中的序号
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
    private SwipeMenuLayout mLayout;
    private SwipeMenu mMenu;
    private OnSwipeItemClickListener onItemClickListener;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            // Passing the loop index builds ids 0, 1, 2 and so on, in the same order as the list.
            addItem(items.get(i), i);
        }
    }

    private void addItem(SwipeMenuItem item, int id) {
        // The item's width is used as the button width in pixels, and the height matches the
        // strip. The strip itself is measured to the full row height by SwipeMenuLayout.
        LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        // The index is stored as the view id so that onClick can recover which item was pressed
        // without keeping a separate map.
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(VERTICAL);
        parent.setBackground(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent, params);
        // An item without an icon still gets its background and still responds to clicks; it just
        // has no image child.
        if (item.getIcon() != null) {
            ImageView iv = new ImageView(getContext());
            iv.setImageDrawable(item.getIcon());
            parent.addView(iv);
        }
    }

    @Override
    public void onClick(View v) {
        // A click on a menu that is closed or still sliding is ignored, and so is any click when
        // no listener is set. mLayout must already be assigned before any click arrives, because
        // it is read here.
        if (onItemClickListener != null && mLayout.isOpen()) {
            onItemClickListener.onItemClick(this, mMenu, v.getId());
        }
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setLayout(SwipeMenuLayout mLayout) {
        this.mLayout = mLayout;
    }

    /**
     * @return 所在行在数据中的位置
     */
    public int getPosition() {
        // The position comes from the owning row, which the adapter updates through setPosition
        // whenever a row is bound.
        return mLayout.getPosition();
    }
}
