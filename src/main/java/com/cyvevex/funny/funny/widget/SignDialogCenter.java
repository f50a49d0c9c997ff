/*
 * Centered confirmation dialog for a completed sign-in. The constructor fills the title and
 * message with the given points and streak count, highlighted in red, and the next button closes
 * the dialog.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;

/**
 * 签到成功
 */
public class SignDialogCenter extends Dialog implements View.OnClickListener{

    public SignDialogCenter(Context context,String point,String dayNm) {

        super(context, R.style.dialog);

        setContentView(R.layout.sign_in_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        //设置控件布局
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full display width like the bottom sheets, but placed with Gravity.CENTER below.
        windowparams.width = dm.widthPixels;
        window.setAttributes(windowparams);
        //界面点击事件
        window.findViewById(R.id.next).setOnClickListener(this);
        TextView  tvTitle = (TextView)  window.findViewById(R.id.title);
        // point and dayNm are placed into the markup as given, so any HTML in them is parsed too.
        // For example, point "10" yields the title with 10 in #fe0000 between grey text.
        tvTitle.setText(Html.fromHtml("<font color='#303030'>签到成功，获得</font><font color='#fe0000'>"+point+"</font><font color='#303030'>积分!</font>"));
        TextView textViewMessage = (TextView) window.findViewById(R.id.message);
        textViewMessage.setText(Html.fromHtml("<font color='#C7C7C7'>连续签到</font><font color='#fe0000'>"+dayNm+"</font><font color='#C7C7C7'>天，连续签到越多奖励越多哦</font>"));
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_center_style);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next://下一步
                dismiss();
                break;
            default:
                break;
        }
    }
}
