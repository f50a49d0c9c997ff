/*
 * Changes the bound phone number. Requesting a code checks the new number, asks the server to send
 * an SMS code and starts a Timer that ticks once a second. The ticks pass through myHandler, which
 * disables the button while it shows the remaining seconds and enables it again when the count
 * reaches 0. Saving checks the number and the code, posts them, and on success stores the new
 * number locally and closes. The timer and the time counter are shared by the click handler, the
 * timer thread and the handler.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更换绑定的手机号：新号码收短信验证码后提交
 */
public class ModifyPNoActivity extends BaseActivity {
    private final String TAG = ModifyPNoActivity.class.getSimpleName();
    private EditText etNo, etCode;
    private TextView tvCode;
    /**
     * Only one countdown runs at a time; a new code request cancels the previous timer first.
     */
    private Timer timer;
    // 验证码按钮倒计时的秒数
    private int time = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_modify_pno, null);
        setMainView(mView);
        setMiddleTitle("更换手机号");
        setShowBack(true);
        ((TextView) mView.findViewById(R.id.modify_now_no)).setText("当前手机号：" + SPUtils.getUserNo(this));
        etNo = (EditText) mView.findViewById(R.id.modify_new_no);
        etCode = (EditText) mView.findViewById(R.id.modify_code);
        tvCode = (TextView) mView.findViewById(R.id.modify_get_code);
        tvCode.setOnClickListener(this);
        mView.findViewById(R.id.modify_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read once for both buttons; each checks it with StringUtils.isMobileNO.
        String no = etNo.getText().toString().trim();
        switch (v.getId()) {
            case R.id.modify_get_code:
                if (StringUtils.isMobileNO(no)) {
                    // The code request is sent and the countdown starts at once, without waiting
                    // for the server's reply.
                    getCode(no);
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // First tick after 100 ms, then one every 1000 ms; the button shows (30)s,
                    // (29)s … (1)s, and the tick carrying 0 resets it.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            // time-- posts the current value before lowering it, so the first
                            // message carries 30.
                            message.what = time--;
                            myHandler.sendMessage(message);
                        }
                    }, 100, 1000);
                } else {
                    Toast.makeText(this, getString(R.string.number_input_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.modify_save:
                String code = etCode.getText().toString().trim();
                if (!StringUtils.isMobileNO(no)) {
                    Toast.makeText(this, getString(R.string.number_input_error), Toast.LENGTH_SHORT).show();
                } else if (code.length() == 0) {
                    Toast.makeText(this, getString(R.string.input_verification_code), Toast.LENGTH_SHORT).show();
                } else {
                    modify(no, code);
                }
                break;
        }
    }

    private void modify(final String no, String code) {
        Map<String, String> map = new HashMap<>();
        // The new number goes as mobile and the SMS code as sms_code.
        map.put("mobile", no);
        map.put("sms_code", code);
        new RequestUtils(this, TAG, "https://mapp.service.example/m/u/updateMobile", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        // 新号码就是登录名
                        SPUtils.setUserNO(no, ModifyPNoActivity.this);
                        Toast.makeText(ModifyPNoActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ModifyPNoActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ModifyPNoActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(ModifyPNoActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getCode(String userNO) {
        Map<String, String> map = new HashMap<>();
        // The new number goes as login_name, with type updateMobile selecting the kind of code.
        map.put("login_name", userNO);
        map.put("type", "updateMobile");
        new RequestUtils(this, TAG, "https://mapp.service.example/m/a/sendSmsCode", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if (resultData != null) {
                    // Only status 0 shows the server's message; any other status shows nothing,
                    // and the countdown keeps running.
                    if (resultData.getStatus() == 0) {
                        Toast.makeText(ModifyPNoActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ModifyPNoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(ModifyPNoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 在主线程更新倒计时按钮
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // While the count is above 0, the button cannot be clicked and shows grey, for example
            // "(12)s".
            if (msg.what > 0) {
                tvCode.setClickable(false);
                tvCode.setText("(" + msg.what + ")" + "s");
                tvCode.setBackgroundResource(R.drawable.button_select_gray);
            } else {
                // At 0 the timer is cancelled and time goes back to 30, so the next request starts
                // a full countdown.
                if (timer != null) {
                    timer.cancel();
                }
                tvCode.setClickable(true);
                tvCode.setText(R.string.send_code_again);
                tvCode.setBackgroundResource(R.drawable.button_select_yellow);
                time = 30;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so it no longer posts ticks once the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
