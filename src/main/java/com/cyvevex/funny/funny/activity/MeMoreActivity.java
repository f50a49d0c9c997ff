/*
 * Shows a menu of account entries below a transparent status bar. Four entries show a placeholder
 * toast to logged-in users and send everyone else to LoginActivity. The feedback entry opens
 * AdviceBackActivity without a login check, and back finishes the activity.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;

public class MeMoreActivity extends AppCompatActivity implements View.OnClickListener{

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        // Light status-bar mode is requested; when the call returns 0, the top strip gets a grey
        // background instead.
        int mode = StatusBarUtil.StatusBarLightMode(this, true);
        setContentView(R.layout.activity_me_more);
        View top = findViewById(R.id.top);
        if(mode==0) {
            top.setBackgroundResource(R.color.bar_grey_90);
        }
        // The top view is sized to the status bar height, with width -1 meaning MATCH_PARENT, so
        // the layout content starts below the transparent bar; this is skipped when the height is
        // not positive.
        int statusBarHeight = StatusBarUtil.StatusBarHeight(this);
        if(statusBarHeight>0) {
            ViewGroup.LayoutParams vpParams = top.getLayoutParams();
            vpParams.width = -1;
            vpParams.height = statusBarHeight;
            top.setLayoutParams(vpParams);
        }
        findViewById(R.id.base_back).setOnClickListener(this);
        findViewById(R.id.my_lpsc_lay).setOnClickListener(this);
        findViewById(R.id.my_fx_lay).setOnClickListener(this);
        findViewById(R.id.my_fsgx_lay).setOnClickListener(this);
        findViewById(R.id.my_rz_lay).setOnClickListener(this);
        findViewById(R.id.my_yjfk_lay).setOnClickListener(this);

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.my_lpsc_lay:
                // Login state is read from SPUtils on every tap, so a login made in LoginActivity
                // takes effect when the user returns and taps again.
                if(SPUtils.getLoginStatus(this)) {
                    Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.my_fx_lay:
                if(SPUtils.getLoginStatus(this)) {
                    Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.my_fsgx_lay:
                if(SPUtils.getLoginStatus(this)) {
                    Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.my_rz_lay:
                if(SPUtils.getLoginStatus(this)) {
                    Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // Feedback is the only entry reachable without being logged in.
            case R.id.my_yjfk_lay:
                startActivity(new Intent(this, AdviceBackActivity.class));
                break;
        }
    }
}
