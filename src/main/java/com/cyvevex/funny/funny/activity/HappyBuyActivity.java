/*
 * Opens the one-yuan shop web page, taking the address from the mUrl extra and falling back to
 * Paths.happy_buy when that extra is missing or empty.
 */
package com.cyvevex.funny.funny.activity;

import android.text.TextUtils;

import com.cyvevex.funny.funny.utils.Paths;

/**
 * 一元购（夺宝）商城网页：extra mUrl 指定的页面，没有时打开商城首页
 */
public class HappyBuyActivity extends WebViewActivity {

    @Override
    protected void initExtras() {
        if (getIntent() != null) {
            path = getIntent().getStringExtra("mUrl");
        }
        if (TextUtils.isEmpty(path)) {
            path = Paths.happy_buy;
        }
        title = "一元购";
    }
}
