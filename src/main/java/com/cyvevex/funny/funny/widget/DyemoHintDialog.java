/*
 * Builds a hint dialog in code: a white, rounded vertical card with a centred message and a
 * tappable text that dismisses it. The dialog is 80% of the screen width, centred, and also closes
 * on an outside touch. The constructor does not show it.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;

/**
 * 首页第一次打开时的一次性提示：长按“赞”可以选择心情表态。点“知道了”或对话框外关闭。
 */
public class DyemoHintDialog extends Dialog {

    public DyemoHintDialog(Context context) {
        super(context, R.style.dialog);
        // Sizes are given in dp and converted with the display density. For example, a density of
        // 3 makes the padding 60 px and the corner radius 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // The bottom padding is halved because the button below has its own vertical padding.
        root.setPadding(padding, padding, padding, padding / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackgroundDrawable(bg);

        TextView hint = new TextView(context);
        hint.setText("长按“赞”，滑动选择一种心情，给喜欢的内容表态吧！");
        hint.setTextColor(Color.parseColor("#333333"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hint.setGravity(Gravity.CENTER);
        root.addView(hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView ok = new TextView(context);
        ok.setText("知道了");
        ok.setTextColor(Color.parseColor("#ff6633"));
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(padding, padding / 2, padding, padding / 2);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only closes the dialog; nothing here records that the hint was seen.
                dismiss();
            }
        });
        LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        okLp.topMargin = padding / 2;
        root.addView(ok, okLp);

        setContentView(root);
        setCanceledOnTouchOutside(true);
        // The width is set on the window after setContentView. For example, a 1080 px wide screen
        // gives an 864 px dialog.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
    }
}
