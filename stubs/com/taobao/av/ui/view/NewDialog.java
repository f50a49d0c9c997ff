// Stand-in for the Taobao recorder's NewDialog (SDK not served): a message with a left and a right button.
package com.taobao.av.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewDialog extends Dialog {

    private final TextView mMsg;
    private final Button mLeft;
    private final Button mRight;

    public NewDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density + 0.5f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        mMsg = new TextView(context);
        mMsg.setGravity(Gravity.CENTER);
        mMsg.setPadding(0, 0, 0, pad);
        root.addView(mMsg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mLeft = new Button(context);
        mRight = new Button(context);
        buttons.addView(mLeft, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mRight, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setCancelable(false);
    }

    public void setMsg(String msg) {
        mMsg.setText(msg);
    }

    public void setLeftMsg(String msg) {
        mLeft.setText(msg);
    }

    public void setRightMsg(String msg) {
        mRight.setText(msg);
    }

    public void setLeftMsgListener(View.OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setRightMsgListener(View.OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
