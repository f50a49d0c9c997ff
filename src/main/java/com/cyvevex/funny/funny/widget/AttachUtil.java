/*
 * Tells whether a list view or a recycler view is scrolled to its very top. It checks that the
 * first child shows item 0 and that the child's top edge is not above the view.
 */
package com.cyvevex.funny.funny.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

public class AttachUtil {
    /**
     * 判断Listview是否到达顶部
     */
    public static boolean isAdapterViewAttach(AbsListView mListView){
        boolean flag;
        // A null view or an empty view counts as being at the top.
        if(mListView == null || mListView.getChildCount() <= 0){
            flag = true;
        }else{
            //定位第一条可见元素
            View firstChild = mListView.getChildAt(0);  //获取第一个可见元素
            // Both conditions must hold: at position 0 with a top of -5 the list is partly
            // scrolled, so the result is false.
            if(mListView.getFirstVisiblePosition() == 0 && (firstChild.getTop())>=0){
                flag = true;
            }else{
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 判断recyclerView是否到达顶部
     */
    public static boolean isRecyclerViewAttach(RecyclerView mRecyclerView){
        boolean flag;
        if(mRecyclerView == null || mRecyclerView.getChildCount() <= 0){
            flag = true;
        }else {
            //定位第一条可见元素
            View firstChild = mRecyclerView.getChildAt(0);//获取第一个可见view
            // The adapter position of child 0 stands in for the first visible position; a child
            // without a position gives -1, so the result is false.
            if (mRecyclerView.getChildAdapterPosition(firstChild) == 0 && (firstChild.getTop()) >= 0) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }
}
