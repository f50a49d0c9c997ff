/*
 * Opens the points shop web page at Paths.jifen_shangcheg with a fixed title.
 */
package com.cyvevex.funny.funny.activity;

import com.cyvevex.funny.funny.utils.Paths;

/**
 * 积分商城网页
 */
public class JiFenShopActivity extends WebViewActivity {

    @Override
    protected void initExtras() {
        path = Paths.jifen_shangcheg;
        title = "积分商城";
    }
}
