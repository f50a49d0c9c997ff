/*
 * Resets a user's password in two steps. The send-code button posts the phone number to the SMS
 * endpoint and starts a 30-second countdown. The confirm button then posts the code, the phone
 * number and the new password to the reset endpoint. A java.util.Timer ticks once a second and
 * hands the remaining seconds to myHandler, which updates the button on the main thread; the
 * shared time field carries the countdown between them, and onDestroy stops the timer.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ResetPwActivity extends BaseActivity {
    /**
     * Passed as the tag argument to both RequestUtils calls in this activity.
     */
    private final String TAG =ResetPwActivity.class.getSimpleName();
    private View mView;//主界面布局
    private EditText mUserNo;//手机号
    private EditText mUserCode;//验证码
    private EditText mUserPw;//用户密码
    private Button mSendCode;//获取验证码
    private Button mLoginBt;//确认登录
    /**
     * Created anew on each accepted send-code click; cancelled by myHandler when a 0 arrives and
     * again in onDestroy.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown: the timer task posts it and then decrements it on the Timer
     * thread, and myHandler sets it back to 30 on the main thread once a 0 arrives.
     */
    private int time=30;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }
    /**
     * Inflates the layout, hands it to setMainView and wires both buttons to this activity's
     * onClick, so send-code and confirm clicks reach the switch below.
     */
    private void initView(){
        mView=View.inflate(this, R.layout.activity_reset_pw,null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.reset_password));
        setShowBack(true);
        mUserNo= (EditText) mView.findViewById(R.id.reset_pw_input_no);
        mUserCode= (EditText) mView.findViewById(R.id.reset_pw_code);
        mUserPw= (EditText) mView.findViewById(R.id.reset_pw_password);
        mSendCode= (Button) mView.findViewById(R.id.reset_pw_send_code);
        mSendCode.setOnClickListener(this);
        mLoginBt= (Button) mView.findViewById(R.id.reset_btn_affirm_login);
        mLoginBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.reset_pw_send_code:
                // Only a number accepted by StringUtils.isMobileNO triggers the SMS request and
                // the countdown; otherwise a toast asks for a valid number and nothing is sent.
                if(StringUtils.isMobileNO(mUserNo.getText().toString().trim())) {
                    getCode(mUserNo.getText().toString().trim());
                    timer =new Timer();
                    // The first tick comes after 100 ms and then every 1000 ms. The task runs on
                    // the Timer's own thread, so it only posts a Message and leaves all view
                    // changes to myHandler.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message= Message.obtain();
                            // Posts the current value and then decrements it, so the messages
                            // carry 30, 29, ... 1 and then 0. The button shows 30 countdown labels
                            // before the 0 message restores it.
                            message.what=time--;
                            myHandler.sendMessage(message);
                        }
                    }, 100, 1000);
                }else {
                    Toast.makeText(this,getString(R.string.number_input_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.reset_btn_affirm_login:
                if(!TextUtils.isEmpty(mUserCode.getText().toString().trim())){
                    // The new password must be non-empty and longer than five characters after
                    // trimming, so six is the shortest accepted; e.g. "abc12" (5 characters) shows
                    // the password error toast.
                    if(!TextUtils.isEmpty(mUserPw.getText().toString().trim())&&mUserPw.getText().toString().trim().length()>5){
                        toLogin(mUserCode.getText().toString().trim(), mUserNo.getText().toString().trim(), mUserPw.getText().toString().trim());//密码使用加密算法进行加密
                        // Number and password are saved through SPUtils here, whatever the reset
                        // callback later reports.
                        SPUtils.setUserNO(mUserNo.getText().toString().trim(), this);
                        SPUtils.setUserPw(mUserPw.getText().toString().trim(), this);
                    }else{
                        Toast.makeText(this,getString(R.string.pass_input_error),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this,getString(R.string.input_verification_code), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * Posts login_name, pwd and sms_code to the reset endpoint. Status 1 opens MainActivity, and
     * any other parsed status shows the server's info text. An unparseable body or a network
     * failure shows a generic network-error toast.
     */
    private void toLogin(String code,String user_no,String user_pw){
        Map<String, String> map = new HashMap<>();
        map.put("login_name", user_no);
        map.put("pwd", RASUtils.getPw(user_pw));
        map.put("sms_code", code);
        new RequestUtils(this,TAG, "https://app.example/m/a/resetPwd", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData data = GsonUtils.getResult(result, RequestResultData.class);
                if (data != null && data.getStatus() == 1) {
                    // Only MainActivity is started; ResetPwActivity itself is not finished here.
                    ResetPwActivity.this.startActivity(new Intent(ResetPwActivity.this,MainActivity.class));
                } else {
                    Toast.makeText(ResetPwActivity.this, data != null ? data.getInfo() : "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(ResetPwActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Asks the SMS endpoint to send a code of type resetPwd to the given number; the caller starts
     * the countdown regardless of this request's outcome.
     */
    private void getCode(String user_no){
        Map<String, String> map = new HashMap<>();
        map.put("login_name", user_no);
        map.put("type", "resetPwd");
        new RequestUtils(this, TAG, "https://app.example/m/a/sendSmsCode", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData data = GsonUtils.getResult(result, RequestResultData.class);
                if (data != null) {
                    // Only status 0 is reported to the user, with the server's info text; any
                    // other status shows nothing.
                    if (data.getStatus() == 0){

                        Toast.makeText(ResetPwActivity.this,data.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ResetPwActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(ResetPwActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler binds
     * to the main looper and handleMessage may touch views.
     */
    private Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(mSendCode!=null){
                if(msg.what>0){//倒计时期间屏蔽点击事件，并且更新按钮文字，30s倒计时
                    mSendCode.setClickable(false);
                    mSendCode.setText("("+msg.what+")s");
                    mSendCode.setBackgroundResource(R.drawable.button_select_gray);
                }else{//倒计时结束以后，恢复按钮的点击功能，并且恢复原始字样
                    // The reset runs only if a timer exists; time returns to 30 so the next click
                    // starts a fresh 30-second count.
                    if(timer!=null){
                        timer.cancel();
                        mSendCode.setClickable(true);
                        mSendCode.setText(R.string.send_code_again);
                        mSendCode.setBackgroundResource(R.drawable.button_select_yellow);
                        time=30;
                    }

                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so nothing more is posted to myHandler after the activity is gone; timer
        // is still null if no code was ever requested.
        if(timer!=null){
            timer.cancel();
        }
    }
}
