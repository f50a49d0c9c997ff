/*
 * A screen with the shared base layout, a topic title and a back button; it places a new
 * DyTopicFragment into the base_main container through a fragment transaction.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.fragment.DyTopicFragment;

public class FindTopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setMiddleTitle(getString(R.string.topic));
        setShowBack(true);
        DyTopicFragment dyTopicFragment = new DyTopicFragment();
        if (!dyTopicFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.base_main, dyTopicFragment).commit();
        }
    }
}
