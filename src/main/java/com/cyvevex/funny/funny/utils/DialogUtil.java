/*
 * Holds at most one FunnyNoticeDialog for a context and builds either a single-button hint dialog
 * or a list dialog into it, replacing any dialog it held. A string tag marks the current dialog,
 * so a caller can close it only if it is still the one that caller tagged. Nothing is built unless
 * the context is an Activity that is not finishing.
 */
package com.cyvevex.funny.funny.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.widget.FunnyNoticeDialog;

/**
 * 对话框工具类
 */
public class DialogUtil {

    private FunnyNoticeDialog dialog;
    private String tag;// 提供给点击者标记id，在点击时获取改id，这样可以判断是哪个dialog
    private Context context;

    public DialogUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns false for any non-Activity context, so with an application context both show methods
     * do nothing.
     */
    private boolean isContextRunning() {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /**
     * 弹出只有确定按钮的一个提示信息 dialog
     */
    public void showHintDialog(String content, View.OnClickListener onClickListener) {
        if (isContextRunning()) {
            // Dismissing clears both dialog and tag, so the null check below always passes and a
            // fresh dialog is built. Set a tag after showing, since showing again clears it.
            if (null != dialog) {
                dismissDialog();
            }
            if (null == dialog) {
                dialog = new FunnyNoticeDialog(context);
                dialog.setTitle(R.string.dlg_hint_title);
                dialog.setContentCenter();
                dialog.setContent(content);
                dialog.setDialogSingleBt(true, R.string.dlg_button_got_it, 0);
                dialog.setOnFirstClickListener(onClickListener);
            }
        }
    }
    
    public void showListDialog(int hintText,ListAdapter mAdapter,AdapterView.OnItemClickListener onClickListener){
    	if (isContextRunning()) {
            // Same replace-then-build order as the hint dialog, so a list dialog replaces a hint
            // dialog and drops its tag.
            if (null != dialog) {
                dismissDialog();
            }
            if (null == dialog) {
                dialog = new FunnyNoticeDialog(context);
                dialog.setTitle(hintText);
                dialog.showListView(true);
                dialog.setListAdapter(mAdapter);
                dialog.setListItemOnClick(onClickListener);
                
            }
        }
    }

    /**
     * 关闭dialog
     */
    public boolean dismissDialog() {
        boolean result = false;
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
            tag = null;
            result = true;
        }
        return result;
    }

    /**
     * 关闭dialog
     */
    public boolean dismissDialog(String tag) {
        boolean result = false;
        // Closes only when both tags are non-empty and equal, so a null or empty tag never
        // matches. The stored tag is cleared together with the dialog.
        if (!TextUtils.isEmpty(this.tag) && !TextUtils.isEmpty(tag) &&
                tag.equals(this.tag) && dialog != null) {
            dialog.dismiss();
            dialog = null;
            this.tag = null;
            result = true;
        }
        return result;
    }

    public void setTag(String tag) {
        // An empty or null tag is ignored, so setTag cannot clear a stored tag; only a dismiss
        // does.
        if (!TextUtils.isEmpty(tag)) {
            this.tag = tag;
        }
    }

}
