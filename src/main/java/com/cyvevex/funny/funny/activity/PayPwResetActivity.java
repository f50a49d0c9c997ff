/*
 * Final step of payment password recovery. It reads the name, ID card and code passed by
 * PayPwFindBackActivity, checks a new password and its repeat, and posts them together to the
 * reset endpoint. The screen closes only when the reply has status 1.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RASUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置支付密码
 */
public class PayPwResetActivity extends BaseActivity {
    private final String TAG = PayPwResetActivity.class.getSimpleName();
    private EditText mEtPW, mEtRpw;

    /**
     * Filled from the intent extras in onCreate and read in push. An extra that was not passed
     * leaves its field null.
     */
    private String name, card, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The extra keys must match the ones PayPwFindBackActivity writes: myname, card and code.
        if (getIntent() != null) {
            name = getIntent().getStringExtra("myname");
            card = getIntent().getStringExtra("card");
            code = getIntent().getStringExtra("code");
        }
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_pay_pw_reset, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.pay_pw_reset));
        setShowBack(true);
        mView.findViewById(R.id.save_eidt).setOnClickListener(this);
        mEtPW = (EditText) mView.findViewById(R.id.et_newpw_input);
        mEtRpw = (EditText) mView.findViewById(R.id.et_repw_input);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save_eidt:
                String pw = mEtPW.getText().toString().trim();
                // The new password must be 6 to 16 characters after trimming, so 8 passes and 17
                // fails. The repeat must equal it. Each failure has its own toast and sends
                // nothing.
                if (!TextUtils.isEmpty(pw) && pw.length() > 5 && pw.length() < 17) {
                    String repw = mEtRpw.getText().toString().trim();
                    if (!TextUtils.isEmpty(repw) && repw.equals(pw)) {
                        push(repw);
                    } else {
                        Toast.makeText(this, getString(R.string.setting_re_pw_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.pay_set_newpw_input_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //提交新密码到服务器
    private void push(String pw) {
        // The password goes through RASUtils.getPw. sms_code, name and id_card are sent as
        // received from the previous screen, so this request is where the code entered earlier is
        // first used.
        Map<String, String> map = new HashMap<>();
        map.put("pay_pwd", RASUtils.getPw(pw));
        map.put("sms_code", code);
        map.put("name", name);
        map.put("id_card", card);
        new RequestUtils(this, TAG, "https://mapp.service.example/m/w/reset_pay_pwd", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData mData = GsonUtils.getResult(result, RequestResultData.class);
                if (null != mData) {
                    // Status 1 closes the screen after a toast. Other statuses show the server's
                    // info, and an unparsable reply or a network failure shows service_error,
                    // leaving the user here to retry.
                    if (mData.getStatus() == 1) {
                        Toast.makeText(PayPwResetActivity.this, getString(R.string.reset_success), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PayPwResetActivity.this, mData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayPwResetActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(PayPwResetActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
