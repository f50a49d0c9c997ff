/*
 * Adds an onXScrolling(View) callback to AbsListView's standard scroll listener.
 */
package com.cyvevex.funny.funny.message_swipe.pulltorefresh.interfaces;

import android.view.View;
import android.widget.AbsListView;

public interface OnXScrollListener extends AbsListView.OnScrollListener
{
	public void onXScrolling(View view);
}
