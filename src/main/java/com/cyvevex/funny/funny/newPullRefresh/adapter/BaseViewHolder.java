/*
 * Base holder that inflates its item layout in the constructor and offers a typed view lookup.
 */
package com.cyvevex.funny.funny.newPullRefresh.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项的ViewHolder：构造时填充布局，子类用 $(id) 找控件（可直接写在字段初始化里）
 */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        // attachToRoot is false: parent supplies layout params, but RecyclerView attaches the item
        // view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(@IdRes int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned, and a missing id returns null.
        return (T) itemView.findViewById(id);
    }
}
