/*
 * Lets the user ask for a text-message code by name and ID card, then hands the name, card and
 * code to PayPwResetActivity. A click on the send view calls getCode and starts a Timer. The
 * Timer's thread posts the remaining seconds to myHandler, which redraws the button on the main
 * thread and re-enables it at zero. The code request's reply may carry a go_auth value. That value
 * sets mGoAuth, which the buttons in showHint later read and clear, sending the user to
 * AuthenticationActivity when it was set.
 */
package com.cyvevex.funny.funny.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回支付密码
 */

public class PayPwFindBackActivity extends BaseActivity {
    private final String TAG = PayPwFindBackActivity.class.getSimpleName();
    private EditText mEtName, mEtIdCard, mEtCode;
    private TextView mTvSendCode;
    // 定时器
    private Timer timer;
    /**
     * Seconds left in the resend countdown. The timer thread decrements it, and the handler or a
     * new send puts it back to 30.
     */
    private int time = 30;
    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread. The timer thread only sends messages, and every view change happens here. A message
     * with what > 0 shows the count and blocks clicks. A message with 0 or less cancels the timer
     * and restores the button.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != mTvSendCode) {
                if (msg.what > 0) {
                    mTvSendCode.setClickable(false);
                    mTvSendCode.setText("(" + msg.what + ")s");
                    mTvSendCode.setBackgroundResource(R.drawable.button_select_gray);
                } else {
                    if (null != timer) {
                        timer.cancel();
                        mTvSendCode.setClickable(true);
                        mTvSendCode.setText(R.string.send_code_again);
                        mTvSendCode.setBackgroundResource(R.drawable.button_select_yellow);
                        // Put back so the next countdown starts from 30 again.
                        time = 30;
                    }
                }
            }
        }
    };
    /**
     * True when the last code reply carried a non-empty go_auth. Both dialog buttons clear it, but
     * only the OK button acts on it.
     */
    private boolean mGoAuth = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread and drops queued countdown messages, so nothing updates
        // mTvSendCode after the activity is gone.
        if (null != timer) {
            timer.cancel();
        }
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_pay_pw_find_back, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.pay_find_back_title));
        setShowBack(true);
        mTvSendCode = (TextView) mView.findViewById(R.id.input_get_code);
        mTvSendCode.setOnClickListener(this);
        mView.findViewById(R.id.save_eidt).setOnClickListener(this);
        mEtName = (EditText) mView.findViewById(R.id.et_name_input);
        mEtIdCard = (EditText) mView.findViewById(R.id.et_idcard_input);
        mEtCode = (EditText) mView.findViewById(R.id.et_code_input);
        TextView mTvHint = (TextView) mView.findViewById(R.id.tv_send_hint);
        // The hint names the number the code goes to: the stored money mobile if there is one,
        // otherwise the user number.
        String mMobile = SPUtils.getMoneyMobile(this);
        if (!TextUtils.isEmpty(mMobile)) {
            mTvHint.setText(getString(R.string.pay_repw_send_hint)
                    + mMobile);
        } else {
            mTvHint.setText(getString(R.string.pay_repw_send_hint)
                    + SPUtils.getUserNo(this));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String mMobile;
        switch (v.getId()) {
            case R.id.input_get_code:
                // Both the name and the ID card field must be non-empty before a request is sent;
                // otherwise a toast names the missing field.
                mMobile = mEtName.getText().toString().trim();
                if (!TextUtils.isEmpty(mMobile)) {
                    String mEmail = mEtIdCard.getText().toString().trim();
                    if (!TextUtils.isEmpty(mEmail)) {
                        // The request is asynchronous, so the countdown starts at once, whatever
                        // the reply turns out to be.
                        getCode(mMobile, mEmail);
                        // Cancelling any running timer first means a repeated tap can't leave two
                        // timer threads decrementing time together.
                        if (null != timer) {
                            timer.cancel();
                        }
                        time = 30;
                        timer = new Timer();
                        // After 100 ms, and then once a second, the task posts time and decrements
                        // it. Messages run 30, 29, ... 1, then 0 about 30 seconds in, which makes
                        // the handler cancel the timer and restore the button.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = Message.obtain();
                                message.what = time--;
                                myHandler.sendMessage(message);
                            }
                        }, 100, 1000);
                    } else {
                        Toast.makeText(this, getString(R.string.pay_find_back_no_card), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayPwFindBackActivity.this, getString(R.string.pay_find_back_no_name), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.save_eidt:
                // No check of the code happens here. The three trimmed values go as extras to
                // PayPwResetActivity, which sends them along with the new password, and this
                // screen finishes so Back skips it.
                String myname = mEtName.getText().toString().trim();
                if (!TextUtils.isEmpty(myname)) {
                    String myCard = mEtIdCard.getText().toString().trim();
                    if (!TextUtils.isEmpty(myCard)) {
                        String mCode = mEtCode.getText().toString().trim();
                        if (!TextUtils.isEmpty(mCode)) {
                            Intent intent = new Intent(this, PayPwResetActivity.class);
                            intent.putExtra("myname", myname);
                            intent.putExtra("card", myCard);
                            intent.putExtra("code", mCode);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(this, getString(R.string.pay_find_back_no_code), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.pay_find_back_no_card), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayPwFindBackActivity.this, getString(R.string.pay_find_back_no_name), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts s_type, name and id_card to the code endpoint. Only a parsed reply with status 0 is
     * acted on. With data, it sets mGoAuth from go_auth and shows info in a dialog; without data,
     * it toasts info if that is non-empty. Any other status shows nothing. An unparsable reply and
     * a network error show the same failure toast.
     */
    private void getCode(String userName, String userCard) {
        Map<String, String> map = new HashMap<>();
        map.put("s_type", "12");
        map.put("name", userName);
        map.put("id_card", userCard);
        new RequestUtils(this, TAG, "https://mapp.service.example/m/w/send_smscode", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData mData = GsonUtils.getResult(result, RequestResultData.class);
                if (null != mData) {
                    if (mData.getStatus() == 0) {
                        if (mData.getData() != null) {
                            if (!TextUtils.isEmpty(mData.getData().getGo_auth())) {
                                mGoAuth = true;
                            } else {
                                mGoAuth = false;
                            }
                            showHint(mData.getInfo());
                        } else {
                            if (!TextUtils.isEmpty(mData.getInfo())) {
                                Toast.makeText(PayPwFindBackActivity.this, mData.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(PayPwFindBackActivity.this, "网络异常，获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(PayPwFindBackActivity.this, "网络异常，获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows title in a dialog that Back or a touch outside can't dismiss, so one of the two
     * buttons must close it and settle mGoAuth.
     */
    private void showHint(String title) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
        backDialog.setMessage(title);
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // OK opens AuthenticationActivity and closes this screen only when the reply asked
                // for it. The flag is cleared first so a later dialog starts from false.
                if (mGoAuth) {
                    mGoAuth = false;
                    startActivity(new Intent(PayPwFindBackActivity.this, AuthenticationActivity.class));
                    finish();
                }
            }
        });
        backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                if (mGoAuth) {
                    mGoAuth = false;
                }
            }
        });
        // The reply may arrive after the activity has begun finishing. Showing a dialog then can
        // fail for lack of a valid window, so it is skipped.
        if (!this.isFinishing()) {
            backDialog.create().show();
        }
    }
}
