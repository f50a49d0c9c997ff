/*
 * Binds a mobile number and password to the current account after SMS verification. The user first
 * asks for a code, then submits number, password, repeated password and code. Both actions go
 * through onClick, which validates input before any request. The code button also starts a
 * one-second Timer whose ticks send the remaining seconds to myHandler, which greys out the button
 * and counts down before enabling it again. On a successful bind the returned login name and token
 * are stored through SPUtils and the screen closes.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RASUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneNoActivity extends BaseActivity {
    private final String TAG = BindPhoneNoActivity.class.getSimpleName();
    private EditText etNo, etPw, etRpw, etCode;
    private TextView tvCode, tvSure;
    /**
     * Replaced on each code request and cancelled by the countdown's end and by onDestroy.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown; the timer thread decrements it and myHandler resets it to 30
     * when the countdown ends.
     */
    private int time = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        View mView = View.inflate(this, R.layout.activity_bind_phone_no, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.setting_bind_title_hint));
        setShowBack(true);
        etNo = (EditText) mView.findViewById(R.id.input_user_no);
        etPw = (EditText) mView.findViewById(R.id.input_user_pw);
        etRpw = (EditText) mView.findViewById(R.id.input_uesr_rpw);
        etCode = (EditText) mView.findViewById(R.id.input_code);
        tvCode = (TextView) mView.findViewById(R.id.input_get_code);
        tvCode.setOnClickListener(this);
        tvSure = (TextView) mView.findViewById(R.id.save_eidt);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save_eidt:
                String no = etNo.getText().toString().trim();
                String pw = etPw.getText().toString().trim();
                String rpw = etRpw.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                if (StringUtils.isMobileNO(no)) {
                    // Length must be 6 to 17 characters: "abcde" (5) and an 18-character password
                    // are both rejected.
                    if (!TextUtils.isEmpty(pw) && pw.length() > 5 && pw.length() < 18) {
                        if (!TextUtils.isEmpty(rpw) && rpw.equals(pw)) {
                            // The SMS code is passed as typed, even empty; only the server checks
                            // it.
                            bind(no,pw,code);
                        } else {
                            Toast.makeText(BindPhoneNoActivity.this, getString(R.string.setting_re_pw_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(BindPhoneNoActivity.this, getString(R.string.pass_input_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BindPhoneNoActivity.this, getString(R.string.number_input_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.input_get_code:
                if (StringUtils.isMobileNO(etNo.getText().toString().trim())) {
                    getCode(etNo.getText().toString().trim());
                    // Cancelling the old timer keeps two tasks from decrementing the same counter
                    // if a request is sent again.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // First tick after 100 ms, then every second; with time at 30 the button shows
                    // "(30)s" almost at once.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            // Posts the current value, then decrements, so the handler sees 30,
                            // 29, … 1 and finally 0 about 30 seconds later.
                            message.what = time--;
                            myHandler.sendMessage(message);
                        }
                    }, 100, 1000);
                } else {
                    Toast.makeText(BindPhoneNoActivity.this, getString(R.string.number_input_error), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void bind(String no,String pw,String code) {
        Map<String,String> map = new HashMap<>();
        map.put("mobile",no);
        // The password is sent as returned by RASUtils.getPw, not as typed.
        map.put("pwd",RASUtils.getPw(pw));
        map.put("sms_code",code);
        new RequestUtils(this, TAG, "https://mapp.app.example/m/u/bindMobile", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if(resultData != null){
                    // Status 1 is read as success and assumes getData() is non-null; any other
                    // status shows the server's info text and keeps the screen open.
                    if (resultData.getStatus() == 1) {
                        SPUtils.setUserNO(resultData.getData().getLogin_name(),BindPhoneNoActivity.this);
                        SPUtils.setToken(resultData.getData().getToken(),BindPhoneNoActivity.this);
                        Toast.makeText(BindPhoneNoActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(BindPhoneNoActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(BindPhoneNoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getCode(String userNO) {
        Map<String,String> map = new HashMap<>();
        map.put("login_name",userNO);
        // The type tells the server which flow the SMS code is for; the same sendSmsCode request
        // may serve other flows with other types.
        map.put("type","bindMobile");
        new RequestUtils(this, TAG, "https://mapp.app.example/m/a/sendSmsCode", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if (resultData != null) {
                    // A status 1 reply is silent, because the countdown already shows the code was
                    // sent; only status 0 shows the server's message.
                    if (resultData.getStatus() == 0) {
                        Toast.makeText(BindPhoneNoActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(BindPhoneNoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(BindPhoneNoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Created on the UI thread, so the Timer thread's messages are handled where views may be
     * changed.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (tvCode != null) {
                // Any positive value keeps the button disabled and gray and shows the seconds
                // left.
                if (msg.what > 0) {
                    tvCode.setClickable(false);
                    tvCode.setText("(" + msg.what + ")" + "s");
                    tvCode.setBackgroundResource(R.drawable.button_select_gray);
                } else {
                    // On 0 the timer stops and the button turns yellow and clickable again; time
                    // is reset to 30 so the next request counts down from the start.
                    if (timer != null) {
                        timer.cancel();
                        tvCode.setClickable(true);
                        tvCode.setText(R.string.send_code_again);
                        tvCode.setBackgroundResource(R.drawable.button_select_yellow);
                        time = 30;
                    }
                }
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so it cannot keep posting to myHandler after the activity is gone.
        if(timer != null){
            timer.cancel();
        }
    }

}
