/*
 * Shows a full-screen advert image, loaded from a path saved in SPUtils, and counts down from
 * three before opening MainActivity and finishing. A Timer thread sends each countdown value to a
 * static ADHandler, which holds the activity weakly and calls settext on the main thread; settext
 * updates the skip label or, at zero, stops the timer and navigates. Tapping the image opens
 * MainActivity with the BumInfo taken from the launching intent, or with a jumpYYG flag when there
 * is none. Tapping the skip label opens it with no extras. Back is swallowed, and leaving with
 * Home ends the screen.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.BumInfo;
import com.cyvevex.funny.funny.utils.SPUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 引导页:广告页面
 */
public class ADActivity extends Activity implements View.OnClickListener {

    public TextView jumpTv;
    private ADHandler handler;
    private Timer timer;
    private int time = 3;
    private BumInfo bumInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ad);

        ImageView ad_view = (ImageView) findViewById(R.id.ad_iv);
        ad_view.setOnClickListener(this);
        String path = SPUtils.getAbPath(this);
        if(!TextUtils.isEmpty(path)) {
            Glide.with(this)
                    .load(path)
                    .dontAnimate()
                    .into(ad_view);
        }

        jumpTv = (TextView) findViewById(R.id.jump_tv);
        jumpTv.setOnClickListener(this);

        timer = new Timer();
        handler = new ADHandler(this);
        // The first tick comes after 1000 ms and then every 1000 ms. It runs on the Timer thread,
        // so the view update has to go through the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                // Post-decrement sends 3, 2, 1 and then 0. The fourth tick, about four seconds in,
                // reaches the finishing branch of settext.
                message.what = time--;
                // Reads the field once, so the null check and the send use the same reference even
                // if the main thread sets handler to null in between.
                ADHandler h = handler;
                if (h != null) {
                    h.sendMessage(message);
                }
            }
        }, 1000, 1000);

        getBum();
    }

    private void getBum() {
        if (getIntent() != null) {
            // Stays null when the extra is absent; JumpIntent handles that case.
            bumInfo = (BumInfo) getIntent().getSerializableExtra("bumInfo");
        }
    }

    //静态handler，防止内存泄露
    private static class ADHandler extends Handler {

        /**
         * Weak, so a queued message does not keep a finished activity alive; when get() returns
         * null the message is dropped.
         */
        private final WeakReference<Activity> mActivity;

        public ADHandler(Activity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ADActivity activity = (ADActivity) mActivity.get();
            if (activity != null) {
                activity.settext(msg.what);
            }
        }
    }

    //设置倒计时显示，计时结束后进入首页
    public void settext(int time) {
        // removeAll clears jumpTv when the screen closes, so a tick that arrives late does nothing
        // and cannot start MainActivity a second time.
        if (jumpTv != null) {
            //判断倒计时是否还未结束
            if (time >= 1) {
                jumpTv.setText("跳过(" + time + ")s");
            } else {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (handler != null) {
                    handler = null;
                }
                JumpIntent(false);
                removeAll();
                finish();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming Back stops the user from leaving the advert before the countdown or a tap.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 用户离开页面时（如按Home键）结束广告页
     */
    @Override
    protected void onUserLeaveHint() {
        if (timer != null) {
            timer.cancel();
        }
        handler = null;
        removeAll();
        finish();
        super.onUserLeaveHint();
    }


    private void removeAll() {
        //释放控件引用
        if (jumpTv != null) {
            jumpTv = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The countdown is stopped first so the timer cannot also reach zero and launch
        // MainActivity again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler = null;
        switch (v.getId()) {
            case R.id.ad_iv:
                JumpIntent(true);
                break;
            case R.id.jump_tv:
                JumpIntent(false);
                break;
        }
        removeAll();
        finish();
    }

    private void JumpIntent(boolean jump) {
        Intent intent = new Intent(this, MainActivity.class);
        // jump is true only for the image tap; that tap passes the BumInfo when there is one, else
        // the jumpYYG flag set to true.
        if (jump){//详情
            if (bumInfo != null) {
                intent.putExtra("bumInfo",bumInfo);
            }else{
                intent.putExtra("jumpYYG",jump);
            }
        }//直接进入首页
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        removeAll();
        super.onDestroy();
        Runtime.getRuntime().gc();
        System.runFinalization();
    }
}
