/*
 * Shows a web page in a WebView. onCreate reads path, title and share through initExtras, which
 * subclasses may override. initView then sets the title and the optional share icon, configures
 * the WebView and its progress bar, and loads the page. The title-bar back button and the system
 * back key both step back through the page history before closing the screen. onDestroy destroys
 * the WebView.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.widget.ShareActivityDialogBottom;

/**
 * 网页：extras path 网址，title 标题（没有时用网页自己的标题），share 不为空时右上角可分享（作为分享类型）。
 * 返回键先在网页里后退
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Filled by initExtras before initView reads them; a field is null when the intent lacks that
     * extra.
     */
    protected String path;
    protected String title;
    protected String share;

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initExtras();
        initView();
    }

    /**
     * 读取要打开的网页，子类可以换成自己的
     */
    protected void initExtras() {
        if (getIntent() != null) {
            path = getIntent().getStringExtra("path");
            title = getIntent().getStringExtra("title");
            share = getIntent().getStringExtra("share");
        }
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_web_view, null);
        setMainView(mView);
        setShowBack(true);
        // 返回按钮先在网页里后退
        setIsParentBack(false);
        if (!TextUtils.isEmpty(title)) {
            setMiddleTitle(title);
        }
        if (!TextUtils.isEmpty(share)) {
            setShowMenuImg(R.mipmap.content_share_icon_hl);
        }
        mProgressBar = (ProgressBar) mView.findViewById(R.id.web_progress);
        mWebView = (WebView) mView.findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are turned on for every page loaded here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again on the next load while progress is below
                // 100.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title from the intent takes priority; the page's own title is used only when
                // none was given.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    setMiddleTitle(pageTitle);
                }
            }
        });
        // With an empty path nothing is loaded.
        if (!TextUtils.isEmpty(path)) {
            mWebView.loadUrl(path);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.base_new_menu:
                // share is passed to the dialog as the share type; the menu icon is only shown
                // when share is non-empty.
                new ShareActivityDialogBottom(share, this).show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // mWebView is null only after onDestroy has cleared it.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is destroyed before super.onDestroy, and the field is cleared so later
            // checks see null.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
