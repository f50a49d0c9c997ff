package com.cyvevex.funny.funny.widget.webfragment_backhelper;

/**
 * 需要自己处理返回键的Fragment（例如网页Fragment先在网页里后退）实现此接口。
 */
public interface FragmentBackHandler {
    /**
     * @return true 表示返回键已被处理，宿主Activity不再处理
     */
    boolean onBackPressed();
}
