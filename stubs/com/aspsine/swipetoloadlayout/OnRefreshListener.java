// Stand-in for SwipeToLoadLayout's OnRefreshListener (library not served): told when the user pulls to refresh.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {

    void onRefresh();
}
