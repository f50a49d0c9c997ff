/*
 * Builds a nine-row task panel from task_high_lay and turns its rows into shortcuts to other
 * screens. The constructor registers this object as the click listener on every row layout and on
 * its button, so a tap on either part of a row takes the same path through onClick. setData then
 * marks each row whose Task value is "0" as finished and unclickable, and writes the remaining
 * counts onto their buttons. The host adds getView to its own layout, and the Context must be an
 * Activity because two of the navigation paths finish it.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.BindNoActivity;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.activity.PublishActivity;
import com.cyvevex.funny.funny.model.Task;

/**
 * 任务视图控件
 */
public class TaskHighView implements View.OnClickListener {
    /**
     * Used to start activities and load the finished background, and cast to Activity to close the
     * host screen.
     */
    private Context mContext;
    private View mView;
    private RelativeLayout lay0;
    private RelativeLayout lay1;
    private RelativeLayout lay2;
    private RelativeLayout lay3;
    private RelativeLayout lay4;
    private RelativeLayout lay5;
    private RelativeLayout lay6;
    private RelativeLayout lay7;
    private RelativeLayout lay8;

    private TextView btn0;
    private TextView btn1;
    private TextView btn2;
    private TextView btn3;
    private TextView btn4;
    private TextView btn5;
    private TextView btn6;
    private TextView btn7;
    private TextView btn8;

    public TaskHighView(Context mContext) {
        this.mContext = mContext;
        mView = LayoutInflater.from(mContext).inflate(R.layout.task_high_lay, null);
        lay0 = (RelativeLayout) mView.findViewById(R.id.lay0);
        lay0.setOnClickListener(this);
        lay1 = (RelativeLayout) mView.findViewById(R.id.lay1);
        lay1.setOnClickListener(this);
        lay2 = (RelativeLayout) mView.findViewById(R.id.lay2);
        lay2.setOnClickListener(this);
        lay3 = (RelativeLayout) mView.findViewById(R.id.lay3);
        lay3.setOnClickListener(this);
        lay4 = (RelativeLayout) mView.findViewById(R.id.lay4);
        lay4.setOnClickListener(this);
        lay5 = (RelativeLayout) mView.findViewById(R.id.lay5);
        lay5.setOnClickListener(this);
        lay6 = (RelativeLayout) mView.findViewById(R.id.lay6);
        lay6.setOnClickListener(this);
        lay7 = (RelativeLayout) mView.findViewById(R.id.lay7);
        lay7.setOnClickListener(this);
        lay8 = (RelativeLayout) mView.findViewById(R.id.lay8);
        lay8.setOnClickListener(this);

        btn0 = (TextView) mView.findViewById(R.id.btn_0);
        btn0.setOnClickListener(this);
        btn1 = (TextView) mView.findViewById(R.id.btn_1);
        btn1.setOnClickListener(this);
        btn2 = (TextView) mView.findViewById(R.id.btn_2);
        btn2.setOnClickListener(this);
        btn3 = (TextView) mView.findViewById(R.id.btn_3);
        btn3.setOnClickListener(this);
        btn4 = (TextView) mView.findViewById(R.id.btn_4);
        btn4.setOnClickListener(this);
        btn5 = (TextView) mView.findViewById(R.id.btn_5);
        btn5.setOnClickListener(this);
        btn6 = (TextView) mView.findViewById(R.id.btn_6);
        btn6.setOnClickListener(this);
        btn7 = (TextView) mView.findViewById(R.id.btn_7);
        btn7.setOnClickListener(this);
        btn8 = (TextView) mView.findViewById(R.id.btn_8);
        btn8.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows fall into three groups. Rows 0 and 1 open BindNoActivity and leave the host open.
        // Rows 2, 3 and 6 open PublishActivity, and rows 4, 5, 7 and 8 open MainActivity; these
        // two groups also close the host. A row made unclickable by setData no longer reaches this
        // switch on touch.
        switch (v.getId()) {
            case R.id.lay0:
            case R.id.btn_0:
            case R.id.lay1:
            case R.id.btn_1:
                intentBindNo();
                break;
            case R.id.lay2:
            case R.id.btn_2:
            case R.id.lay3:
            case R.id.btn_3:
            case R.id.lay6:
            case R.id.btn_6:
                intentPublish();
                break;
            case R.id.lay4:
            case R.id.btn_4:
            case R.id.lay5:
            case R.id.btn_5:
            case R.id.lay7:
            case R.id.btn_7:
            case R.id.lay8:
            case R.id.btn_8:
                intentMain();
                break;
        }
    }

    private void intentBindNo() {
        // The host stays on the back stack, so leaving BindNoActivity returns to the screen
        // holding this panel.
        mContext.startActivity(new Intent(mContext, BindNoActivity.class));
    }

    private void intentPublish() {
        // The new screen is started first and the host is then finished, so it is replaced. A
        // Context that is not an Activity throws ClassCastException at the cast, after the new
        // screen has already been started.
        mContext.startActivity(new Intent(mContext, PublishActivity.class));
        ((Activity) mContext).finish();
    }

    private void intentMain() {
        mContext.startActivity(new Intent(mContext, MainActivity.class));
        ((Activity) mContext).finish();
    }

    public View getView() {
        return mView;
    }

    /**
     * 设置数据
     */
    public void setData(Task task) {
        // A null task leaves every row as inflated: clickable and showing its layout text.
        if (task != null) {
            // For rows 0 to 3, "0" means the step is done; any other value leaves the row
            // clickable with its inflated text.
            if ("0".equals(task.getBind_mobile())) {
                setClickFalse(lay0, btn0);
            }
            if ("0".equals(task.getBind_wx())) {
                setClickFalse(lay1, btn1);
            }

            if ("0".equals(task.getAdd_cnt())) {
                setClickFalse(lay2, btn2);
            }
            if ("0".equals(task.getAdd_dy())) {
                setClickFalse(lay3, btn3);
            }

            // For rows 4 to 8, a value other than "0" is written onto the button. For example, a
            // collect count of "3" shows 3 and the row stays clickable, while "0" marks it
            // finished. Nothing re-enables a row, so a later call with a non-"0" value puts the
            // number back but the row stays unclickable.
            if ("0".equals(task.getCollect_cnt())) {
                setClickFalse(lay4, btn4);
            } else {
                btn4.setText(task.getCollect_cnt());
            }

            if ("0".equals(task.getComment_cnt())) {
                setClickFalse(lay5, btn5);
            } else {
                btn5.setText(task.getComment_cnt());
            }

            if ("0".equals(task.getBe_follow())) {
                setClickFalse(lay6, btn6);
            }else {
                btn6.setText(task.getBe_follow());
            }

            if ("0".equals(task.getShare_cnt())) {
                setClickFalse(lay7, btn7);
            } else {
                btn7.setText(task.getShare_cnt());
            }
            if ("0".equals(task.getFollow())) {
                setClickFalse(lay8, btn8);
            }else {
                btn8.setText(task.getFollow());
            }
        }
    }

    /**
     * Clears clickable on both the layout and the button, since each has its own listener. The
     * button is restyled with the finished label, white text and the round_solid_yellow3
     * background.
     */
    private void setClickFalse(RelativeLayout lay, TextView btn) {
        lay.setClickable(false);
        btn.setClickable(false);
        btn.setText("已完成");
        btn.setTextColor(0xFFFFFFFF);
        btn.setBackground(mContext.getResources().getDrawable(R.drawable.round_solid_yellow3));
    }
}
