/*
 * A lighter base screen with only a back button and a title. It makes the status bar transparent,
 * sizes a top view to the status-bar height and lets subclasses add content below it through
 * setMainView.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.StatusBarUtil;

public class BaseBarActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title;
    private RelativeLayout mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        setContentView(R.layout.activity_base_bar);
        // Light status-bar mode is applied after setContentView here, and its return value is not
        // used, unlike in BaseActivity.
        StatusBarUtil.StatusBarLightMode(this, true);

        View barLay = findViewById(R.id.my_top_view);
        int statusBarHeight = StatusBarUtil.StatusBarHeight(BaseBarActivity.this);
        if (statusBarHeight > 0) {
            ViewGroup.LayoutParams topLp = barLay.getLayoutParams();
            topLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topLp.height = statusBarHeight;
            barLay.setLayoutParams(topLp);
        }

        mainView = (RelativeLayout) findViewById(R.id.content_layout);
        findViewById(R.id.back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.top_top_name);
    }

    @Override
    public void setTitle(int titleId) {
        // Sets only the custom title TextView; super is not called, so the window's own title is
        // left unchanged.
        title.setText(titleId);
    }

    public void setMainView(View view) {//获取布局View
        // -1 means MATCH_PARENT, so the added layout fills content_layout.
        mainView.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
