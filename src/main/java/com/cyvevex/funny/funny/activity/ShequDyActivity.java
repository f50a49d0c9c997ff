/*
 * Hosts a TuiJianDyFragment in the base screen's content area under a fixed title.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.fragment.TuiJianDyFragment;

/**
 * 拍客动态：社区里大家发的动态（TuiJianDyFragment）
 */
public class ShequDyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_fragment_host, null);
        setMainView(mView);
        setMiddleTitle("拍客动态");
        setShowBack(true);
        // replace puts in a new fragment instance each time onCreate runs, including when the
        // activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_host, new TuiJianDyFragment()).commit();
    }
}
