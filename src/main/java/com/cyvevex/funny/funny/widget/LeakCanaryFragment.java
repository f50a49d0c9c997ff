/*
 * Base Fragment that stores the Context from onAttach in mContext for subclasses; mContext stays
 * null until the fragment is first attached.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 所有页面Fragment的基类：在onAttach时保存宿主的Context，子类通过mContext使用。
 */
public class LeakCanaryFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
