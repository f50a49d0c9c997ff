/*
 * Base for screens that share one title bar. onCreate makes the status bar transparent, inflates
 * activity_base, sizes a spacer to the status-bar height and routes the bar's buttons to onClick.
 * Subclasses call setMainView to place their own layout under the bar and use the setters to show
 * title parts and buttons. Subclasses that override onClick call super to keep back and cancel
 * working. onDestroy clears Glide's memory cache and asks the shared request queue to cancel
 * entries for this activity.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.widget.FunApplication;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBack, mImgMenu, mMenuInfo;
    private TextView mCancel;
    public TextView mPublish;
    private TextView mTopTitle, mBottomTitle, mMiddleTitle;
    private RelativeLayout mainView;
    /**
     * When false, the back icon does nothing here and is left to the subclass's own onClick;
     * cancel always finishes.
     */
    private boolean isParentBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        // The return value is passed to initView, where 0 gives the top view a solid grey
        // background.
        int best = StatusBarUtil.StatusBarLightMode(this, true);
        setContentView(R.layout.activity_base);
        // Runs on every creation of any subclass, since it sits in the shared onCreate.
        PushAgent.getInstance(this).onAppStart();
        initView(best);
    }

    private void initView(int best) {
        View topView = findViewById(R.id.top);
        if (best == 0) {//当最佳模式关闭时
            topView.setBackgroundResource(R.color.bar_grey_90);
        }
        int statusBarHeight = StatusBarUtil.StatusBarHeight(BaseActivity.this);
        // The spacer gets exactly the status-bar height so the title bar starts below the
        // transparent status bar. When the height is 0 or less, the layout size is left as it is.
        if (statusBarHeight > 0) {
            ViewGroup.LayoutParams topLp = topView.getLayoutParams();
            topLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topLp.height = statusBarHeight;
            topView.setLayoutParams(topLp);
        }

        mBack = (ImageView) findViewById(R.id.base_back);
        mBack.setOnClickListener(this);
        mMiddleTitle = (TextView) findViewById(R.id.base_top_middle_title);
        mainView = (RelativeLayout) findViewById(R.id.base_main);
        mTopTitle = (TextView) findViewById(R.id.base_top_top_title);
        mBottomTitle = (TextView) findViewById(R.id.base_top_bottom_title);
        mCancel = (TextView) findViewById(R.id.base_cancel);
        mCancel.setOnClickListener(this);
        mPublish = (TextView) findViewById(R.id.base_publish);
        mPublish.setOnClickListener(this);
        mImgMenu = (ImageView) findViewById(R.id.base_new_menu);
        mImgMenu.setOnClickListener(this);
        mMenuInfo = (ImageView) findViewById(R.id.base_show_info);
        mMenuInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                if (isParentBack) {
                    finish();
                }
                break;
            case R.id.base_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    public void setIsParentBack(boolean isParentBack) {
        this.isParentBack = isParentBack;
    }

    public void setMyTitleColor(int color) {
        findViewById(R.id.base_top_title_layout).setBackgroundResource(color);
    }

    public void showTitleLine(boolean isDisplay) {
        findViewById(R.id.title_line).setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }

    public void setShowInfo(boolean isDisplay) {
        mMenuInfo.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }

    public void setShowBack(boolean isDisplay) {
        mBack.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }

    public void setShowCancel(boolean isDisplay) {
        mCancel.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }

    public void setShowPublish(boolean isDisplay) {
        mPublish.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }

    /**
     * Also makes the right text button visible, so no separate setShowPublish(true) call is
     * needed.
     */
    public void setRightTvText(int id) {
        mPublish.setVisibility(View.VISIBLE);
        mPublish.setText(getString(id));
    }

    public void setMiddleTitle(String midddleTitle) {
        mMiddleTitle.setVisibility(View.VISIBLE);
        mMiddleTitle.setText(midddleTitle);
    }

    public void setMainView(View view) {//获取布局View
        // -1, -1 is MATCH_PARENT for both width and height, so the content fills the area under
        // the bar.
        mainView.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    public void setTopTitle(String top) {
        mTopTitle.setVisibility(View.VISIBLE);
        mTopTitle.setText(top);
    }

    public void setBottomTitle(String bottom) {
        mBottomTitle.setVisibility(View.VISIBLE);
        mBottomTitle.setText(bottom);
    }

    public void setShowMenu(boolean isDisplay) {
        mImgMenu.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }

    public void setShowMenuImg(int resId) {
        setShowMenu(true);
        mImgMenu.setImageResource(resId);
    }

    public void setMenuInfoImg(int resId) {
        setShowInfo(true);
        mMenuInfo.setImageResource(resId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below for each activity built on this class.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.get(this).clearMemory();
        if (FunApplication.mRequestQueue != null) {
            FunApplication.mRequestQueue.cancelAll(this);
        }
        // These two calls only ask the runtime to collect and finalize; neither is guaranteed to
        // run at that moment.
        Runtime.getRuntime().gc();
        System.runFinalization();
    }
}
