/*
 * Lets the user pick one of four online states, each shown as a row with a check icon. The current
 * state is read from SPUtils and defaults to online when empty. Tapping a row sets status and
 * posts it through SettingUtils.postData. Only when that returns true are the icons redrawn and
 * the state saved locally.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.SettingUtils;

public class OnLineStatusActivity extends BaseActivity {
    private final String TAG = OnLineStatusActivity.class.getSimpleName();
    private String STATUS_ONLINE = "1";//  在线
    private String STATUS_HIDE = "2";  //隐身
    private String STATUS_BUSY = "3";  //忙碌
    private String STATUS_LEAVE = "4"; //离开
    /**
     * Code currently chosen. Each icon in initData is selected only when this equals its own code,
     * so a stored value other than the four codes leaves every icon unselected.
     */
    private String status;
    private ImageView ivOnline;
    private ImageView ivYinshen;
    private ImageView ivManglu;
    private ImageView ivLikai;
    /**
     * Outcome of the last postData call. It is read right after the call returns.
     */
    private boolean result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_on_line_status, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.setting_online_status));
        setShowBack(true);
        mView.findViewById(R.id.lay_status_online).setOnClickListener(this);
        mView.findViewById(R.id.lay_status_yinshen).setOnClickListener(this);
        mView.findViewById(R.id.lay_status_manglu).setOnClickListener(this);
        mView.findViewById(R.id.lay_status_likai).setOnClickListener(this);
        ivOnline = (ImageView) mView.findViewById(R.id.iv_online);
        ivYinshen = (ImageView) mView.findViewById(R.id.iv_yinshen);
        ivManglu = (ImageView) mView.findViewById(R.id.iv_manglu);
        ivLikai = (ImageView) mView.findViewById(R.id.iv_likai);
        // Runs after the icon views are found, because initData below draws into them.
        status = SPUtils.getOnlineStatus(this);
        if (TextUtils.isEmpty(status)) {
            status = STATUS_ONLINE;
        }
        initData();
    }


    private void setData() {
        // Sends the setting under the key "status_online" with the code just chosen.
        result = SettingUtils.postData(TAG, this, "status_online", status);
        if (result) {
            initData();
            // The local copy is written only after a successful post. A failed post leaves the
            // stored state and the icons as they were and shows a failure toast.
            SPUtils.setOnlineStatus(status, this);
        } else {
            Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void initData() {
        // Each icon compares status with its own code, so exactly one is marked when status holds
        // one of the four codes.
        ivOnline.setImageResource(status.equals(STATUS_ONLINE) ? R.mipmap.but_online_select : R.mipmap.select_box_nl);
        ivYinshen.setImageResource(status.equals(STATUS_HIDE) ? R.mipmap.but_online_select : R.mipmap.select_box_nl);
        ivManglu.setImageResource(status.equals(STATUS_BUSY) ? R.mipmap.but_online_select : R.mipmap.select_box_nl);
        ivLikai.setImageResource(status.equals(STATUS_LEAVE) ? R.mipmap.but_online_select : R.mipmap.select_box_nl);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.lay_status_online:
                // Tapping a row, even the one already selected, sends the setting again.
                status = STATUS_ONLINE;
                setData();
                break;
            case R.id.lay_status_yinshen:
                status = STATUS_HIDE;
                setData();
                break;
            case R.id.lay_status_manglu:
                status = STATUS_BUSY;
                setData();
                break;
            case R.id.lay_status_likai:
                status = STATUS_LEAVE;
                setData();
                break;
        }
    }
}
