/*
 * Changes the payment password. onClick checks the old, new and repeated entries, and push sends
 * the old and new values through RASUtils.getPw to the update endpoint. On status 1, saveUserISend
 * records the new password in the local database before the screen closes. A link opens
 * PayPwFindBackActivity for users who don't know the old password.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.database.UserISend;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.RASUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付密码修改
 */

public class PayPwModifyActivity extends BaseActivity {
    private final String TAG = PayPwModifyActivity.class.getSimpleName();
    private EditText mEtOle, mEtNew, mEtRePw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_pay_pw_modify, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.pay_pw_modify));
        setShowBack(true);
        mEtOle = (EditText) mView.findViewById(R.id.et_pw_input);
        mEtNew = (EditText) mView.findViewById(R.id.et_newpw_input);
        mEtRePw = (EditText) mView.findViewById(R.id.et_repw_input);
        // Opens the recovery flow without finishing, so Back returns to this screen.
        mView.findViewById(R.id.tv_find_back).setOnClickListener(this);
        mView.findViewById(R.id.save_eidt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String pw;
        switch (v.getId()) {
            case R.id.tv_find_back:
                Intent intent = new Intent(this, PayPwFindBackActivity.class);
                startActivity(intent);
                break;
            case R.id.save_eidt:
                pw = mEtOle.getText().toString().trim();
                // Old and new passwords must be 6 to 16 characters after trimming: a length of 5
                // fails the > 5 test and 17 fails the < 17 test. The repeat must then equal the
                // new password exactly, or its own toast is shown.
                if (!TextUtils.isEmpty(pw) && pw.length() > 5 && pw.length() < 17) {
                    String newpw = mEtNew.getText().toString().trim();
                    if (!TextUtils.isEmpty(newpw) && newpw.length() > 5 && newpw.length() < 17) {
                        String repw = mEtRePw.getText().toString().trim();
                        if (!TextUtils.isEmpty(repw) && repw.equals(newpw)) {
                            push(pw, newpw);
                        } else {
                            Toast.makeText(this, getString(R.string.setting_re_pw_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.pay_set_newpw_input_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.pay_set_oldpw_input_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //提交到服务器，newPw为新密码
    private void push(String pw, final String newPw) {
        // Both values go through RASUtils.getPw before sending. newPw is final because the
        // callback later passes the entered text, not the getPw result, to saveUserISend.
        Map<String, String> map = new HashMap<>();
        map.put("pay_pwd", RASUtils.getPw(pw));
        map.put("new_pwd", RASUtils.getPw(newPw));
        new RequestUtils(this, TAG, "https://mapp.service.example/m/w/update_pay_pwd", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData mData = GsonUtils.getResult(result, RequestResultData.class);
                if (null != mData) {
                    // Only status 1 counts as success. Any other status shows the server's info
                    // text, and a null parse or a network failure shows service_error.
                    if (mData.getStatus() == 1) {
                        saveUserISend(newPw);
                        Toast.makeText(PayPwModifyActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PayPwModifyActivity.this, mData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayPwModifyActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(PayPwModifyActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps a single UserISend row in use. If the query returns rows, the first is updated with
     * modify set to 1 and the new password. If it returns null or an empty list, a new row with
     * those values is inserted. Rows after the first are left unchanged.
     */
    private void saveUserISend(String pw) {
        List<UserISend> sends = MyDataBaseUtils.queryUserISendList();
        if (null != sends && sends.size() > 0) {
            UserISend send = sends.get(0);
            send.setModify(1);
            send.setZfpw(pw);
            MyDataBaseUtils.updateUserISend(send);
        } else {
            UserISend send = new UserISend();
            send.setModify(1);
            send.setZfpw(pw);
            MyDataBaseUtils.insertUserISend(send);
        }
    }

}
