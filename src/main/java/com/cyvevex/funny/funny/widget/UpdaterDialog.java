/*
 * Shows an upgrade prompt whose text comes from the constructor and whose "now" button hands
 * control to a callback supplied by the caller. showDialog stores the callback before showing, so
 * callers must use it rather than show() for "now" to do anything.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevex.funny.funny.R;

/**
 * 升级对话框
 */
public class UpdaterDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private UpDialogCallBack callBack;

    public void showDialog(UpDialogCallBack callBack) {
        this.callBack = callBack;
        show();
    }

    public UpdaterDialog(Context context, String content) {
        super(context, R.style.dialog);
        setContentView(R.layout.updater_dialog_lay);
        this.context = context;
        Window window = getWindow();
        //设置界面宽度
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog takes the full pixel width of the default display, while the gravity set
        // below keeps it centred.
        windowparams.width = metrics.widthPixels;//改变宽度占全屏
        window.setAttributes(windowparams);
        TextView tv = (TextView) window.findViewById(R.id.content);
        if (!TextUtils.isEmpty(content)) {
            // Turns literal backslash-r-backslash-n text into real line breaks. For example,
            // content written as a\r\nb with visible escapes displays as two lines. Empty or null
            // content keeps the layout's own text.
            tv.setText(content.replace("\\r\\n", "\n"));
        }
        window.findViewById(R.id.now).setOnClickListener(this);
        window.findViewById(R.id.later).setOnClickListener(this);
        window.setGravity(Gravity.CENTER);//设置出现位置
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.now:
                // With no stored callback, "now" neither dismisses the dialog nor shows the toast,
                // so the dialog stays open.
                if (callBack != null) {
                    callBack.download();
                    dismiss();
                    Toast.makeText(context, "进入后台下载，请稍后。。。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.later:
                dismiss();
                break;
        }
    }

    public interface UpDialogCallBack {
        void download();
    }
}
