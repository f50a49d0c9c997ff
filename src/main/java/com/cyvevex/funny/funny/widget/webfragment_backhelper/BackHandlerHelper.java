/*
 * Walks the fragment tree from the activity's support fragment manager, most recently added first;
 * each visible fragment's children are asked before the fragment itself, and the first true answer
 * ends the walk.
 */
package com.cyvevex.funny.funny.widget.webfragment_backhelper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 把返回键先分发给Activity里可见的Fragment：实现了FragmentBackHandler的Fragment
 * 可以消费返回键（嵌套的子Fragment优先），都不处理时返回false，由Activity自己处理。
 */
public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // 后添加的Fragment在上层，先问它
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Null slots and fragments not visible are skipped, so a hidden fragment does not take
            // the key.
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            if (handleBackPress(fragment.getChildFragmentManager())) {
                return true;
            }
            if (fragment instanceof FragmentBackHandler && ((FragmentBackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
