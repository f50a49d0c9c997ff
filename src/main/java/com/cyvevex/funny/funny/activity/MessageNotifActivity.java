/*
 * Lets the user toggle four notification settings: vibration, sound, push receipt and night
 * do-not-disturb. Each switch starts from the value stored in SPUtils. A change is first sent to
 * the server through SettingUtils.postData, and only a true result stores it locally; otherwise
 * the switch is flipped back and a failure toast is shown. The push switch also enables or
 * disables the vibration and sound switches.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.SettingUtils;
import com.cyvevex.funny.funny.widget.CheckSwitchButton;

public class MessageNotifActivity extends BaseActivity {
    private final String TAG = MessageNotifActivity.class.getSimpleName();
    private CheckSwitchButton mZhenDong;
    private CheckSwitchButton mVoice;
    private CheckSwitchButton mPush;//接收消息推送
    private CheckSwitchButton mNightNo;//夜间免打扰
    /**
     * Outcome of the latest postData call, shared by all four listeners and read right after it is
     * set.
     */
    private boolean result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_message_notif,null);
        setMainView(mView);
        setMiddleTitle(this.getString(R.string.setting_message_notify));
        setShowBack(true);
        mZhenDong = (CheckSwitchButton)mView.findViewById(R.id.csb_zhendong);
        // Each switch starts from the locally stored preference, not from the server.
        mZhenDong.setChecked(SPUtils.isHaveShake(this));
        mVoice = (CheckSwitchButton)mView.findViewById(R.id.csb_shengyin);
        mVoice.setChecked(SPUtils.isHaveVoice(this));
        mPush = (CheckSwitchButton)mView.findViewById(R.id.csb_tuisong);
        mPush.setChecked(SPUtils.isHavePush(this));
        mNightNo = (CheckSwitchButton)mView.findViewById(R.id.csb_yejian);
        mNightNo.setChecked(SPUtils.isHaveNightNo(this));

        mZhenDong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value sent is the inverse of the switch: checked sends "0" and unchecked
                // sends "1"; the key names which setting changes.
                result = SettingUtils.postData(TAG, MessageNotifActivity.this,"msg_push_shock",isChecked?"0":"1");
                // The local preference is written only after the server accepts, so the stored
                // value follows the server's state.
                if (result) {
                    SPUtils.setHaveShake(isChecked, MessageNotifActivity.this);
                } else {
                    // Flipping the switch back restores the previous state so the switch keeps
                    // matching the stored preference.
                    mZhenDong.setChecked(!isChecked);
                    Toast.makeText(MessageNotifActivity.this, "修改失败", Toast.LENGTH_SHORT).show();

                }
            }
        });
        mVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                result = SettingUtils.postData(TAG, MessageNotifActivity.this,"msg_push_voice",isChecked?"0":"1");
                if (result) {
                    SPUtils.setHaveVoice(isChecked, MessageNotifActivity.this);
                } else {
                    mVoice.setChecked(!isChecked);
                    Toast.makeText(MessageNotifActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                result = SettingUtils.postData(TAG, MessageNotifActivity.this,"msg_push_receive",isChecked?"0":"1");
                if (result) {
                    SPUtils.setHavePush(isChecked, MessageNotifActivity.this);
                    // Runs only after the server accepts. With push off, the vibration and sound
                    // switches are disabled but keep their checked values; turning push on enables
                    // them again.
                    if(!isChecked){
                        mZhenDong.setEnabled(false);
                        mVoice.setEnabled(false);
                    }else{
                        mZhenDong.setEnabled(true);
                        mVoice.setEnabled(true);
                    }
                } else {
                    mPush.setChecked(!isChecked);
                    Toast.makeText(MessageNotifActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mNightNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same inverted encoding as the other switches: enabling night do-not-disturb
                // sends "0".
                result = SettingUtils.postData(TAG, MessageNotifActivity.this,"msg_free_night",isChecked?"0":"1");
                if (result) {
                    SPUtils.setHaveNightNo(isChecked, MessageNotifActivity.this);
                } else {
                    mNightNo.setChecked(!isChecked);
                    Toast.makeText(MessageNotifActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
