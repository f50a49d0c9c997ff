/*
 * Two-method callback a list calls to request a refresh or more items.
 */
package com.cyvevex.funny.funny.message_swipe.pulltorefresh.interfaces;

public interface IXListViewListener
{
	void onRefresh();
	void onLoadMore();
}
