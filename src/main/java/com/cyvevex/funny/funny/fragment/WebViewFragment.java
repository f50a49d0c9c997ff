/*
 * Shows one web page in a WebView whose view and page survive view re-creation. The inflated view
 * is cached and only detached from its old parent, and the WebView is destroyed in onDestroy
 * rather than with the view. A progress bar tracks loading, and back presses go to the WebView's
 * history first.
 */
package com.cyvevex.funny.funny.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.Paths;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;
import com.cyvevex.funny.funny.widget.webfragment_backhelper.FragmentBackHandler;

/**
 * 首页的网页频道：参数 tabUrl（完整网址，或与其它频道一样相对于接口地址）。
 * 返回键先在网页里后退（由BackHandlerHelper分发）
 */
public class WebViewFragment extends LeakCanaryFragment implements FragmentBackHandler {

    private View mView;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the view and loads the page. Later calls reuse the same view,
        // which must first be removed from its previous parent, because a view that still has a
        // parent cannot be added again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_web_view, container, false);
            String tabUrl = null;
            if (getArguments() != null) {
                tabUrl = getArguments().getString("tabUrl");
            }
            initView(tabUrl);
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    private void initView(String tabUrl) {
        mProgressBar = (ProgressBar) mView.findViewById(R.id.web_progress);
        mWebView = (WebView) mView.findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Visible while progress is below 100 and hidden at 100; for example, 40 shows it
                // and 100 hides it.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // A null or empty tabUrl loads nothing and leaves the page blank.
        if (!TextUtils.isEmpty(tabUrl)) {
            // 菜单里的地址可能是相对的（如 "m/i/index?tab=1"），这时接在接口地址后面
            if (!tabUrl.startsWith("http")) {
                tabUrl = Paths.base_url + "/" + tabUrl;
            }
            // Values beginning with "http" load unchanged, and this covers "https" as well.
            mWebView.loadUrl(tabUrl);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // Returning false lets the back press go on to the next handler when there is no page
        // history.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Destroyed here rather than in onDestroyView because the view is kept for reuse;
            // setting the field to null makes later onBackPressed calls return false.
            mWebView.destroy();
            mWebView = null;
        }
    }
}
