/*
 * Binds an Alipay account as a payout account from three form fields (account, real name, payment
 * password) in one POST, with no third-party authorization step. Inputs are checked in order,
 * account, then name, then password, and only the first failing check shows a toast. On status 1
 * the screen opens OutMoneyZhiActivity with the amount it received and finishes. On status 0 with
 * data, the response sets mGoAuth, which decides what the dialog's confirm button does; the two
 * buttons and the response handler share that flag.
 */
package com.cyvevex.funny.funny.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RASUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定支付宝页面
 *
 */

public class BindZhiFuBaoActivity extends BaseActivity {

    private EditText mEtAccount;
    private EditText mEtName;
    private EditText mEtPw;

    /**
     * Amount from the "money" extra, 0.0 when it is absent, forwarded to the payout screen on
     * success.
     */
    private double mMoney;

    private final String TAG = BindZhiFuBaoActivity.class.getSimpleName();
    /**
     * Set by the status-0 response before the dialog opens and read by its buttons; both buttons
     * reset it, so a later dialog does not reuse an old value.
     */
    private boolean mGoAuth = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mMoney = getIntent().getDoubleExtra("money", 0.0);
        }
        initView();
    }

    private void initView() {
        // Inflates the form into the BaseActivity shell with a title and a back button.
        View mView = View.inflate(this, R.layout.activity_bind_zhi_fu_bao, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.bind_zhifubao));
        setShowBack(true);

        View mBind = mView.findViewById(R.id.push);
        mBind.setOnClickListener(this);

        mEtAccount = (EditText) mView.findViewById(R.id.et_account_input);
        mEtName = (EditText) mView.findViewById(R.id.et_name_input);
        mEtPw = (EditText) mView.findViewById(R.id.et_pw_input);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.push:
                String account = mEtAccount.getText().toString().trim();
                if (!TextUtils.isEmpty(account)) {
                    String name = mEtName.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        String pw = mEtPw.getText().toString().trim();
                        // Passwords of 6 to 16 characters are accepted after trimming: 5
                        // characters fail and 16 pass.
                        if (!TextUtils.isEmpty(pw) && (pw.length() > 5) && (pw.length() < 17)) {
                            bindZhi(account,name,pw);
                        } else {
                            Toast.makeText(this, getString(R.string.point_exchange_no_pw), Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.bind_real_name_hint), Toast
                                .LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.bind_zhi_account_hint), Toast
                            .LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * 绑定支付宝
     *
     * @param account  支付宝账号
     * @param name  姓名
     * @param  pw 支付密码
     */
    private void bindZhi(String account,String name,String pw) {
        Map<String, String> map = new HashMap<>();
        // b_type "alipay" sets this apart from the WeChat bind, which posts to the same endpoint.
        map.put("b_type", "alipay");
        map.put("account", account);
        map.put("real_name",name);
        // The password is sent through RASUtils.getPw, not as typed.
        map.put("pay_pwd", RASUtils.getPw(pw));

        // The POST is issued when RequestUtils is constructed; results come back through the
        // callback.
        new RequestUtils(this, TAG, "https://app-server.example/m/w/bind_account", Request.Method.POST,
                map, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData
                        .class);
                if (resultData != null) {
                    // Status 1 is success: after a toast, the payout screen opens with mMoney and
                    // this screen finishes so back skips it.
                    if (resultData.getStatus() == 1) {
                        Toast.makeText(BindZhiFuBaoActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(BindZhiFuBaoActivity.this, OutMoneyZhiActivity.class);
                        intent.putExtra("money", mMoney);
                        startActivity(intent);
                        finish();
                    } else if (resultData.getStatus() == 0) {
                        if (resultData.getData() != null) {
                            // A non-empty go_auth value makes the confirm button go to
                            // AuthenticationActivity.
                            if (!TextUtils.isEmpty(resultData.getData().getGo_auth())) {
                                mGoAuth = true;
                            } else {
                                mGoAuth = false;
                            }
                            showHint(resultData.getInfo());
                        } else if (!TextUtils.isEmpty(resultData.getInfo())) {
                            Toast.makeText(BindZhiFuBaoActivity.this, resultData.getInfo(), Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A null result means the response body could not be parsed.
                    Toast.makeText(BindZhiFuBaoActivity.this,"网络异常，绑定失败",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(BindZhiFuBaoActivity.this,"绑定失败",Toast.LENGTH_SHORT).show();

            }
        }
        );
    }

    /**
     * The dialog cannot be cancelled; confirm either goes to authentication and finishes or only
     * closes, depending on mGoAuth.
     */
    private void showHint(final String title) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
        backDialog.setMessage(title);
        backDialog.setCancelable(false);

        backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                if (mGoAuth) {
                    mGoAuth = false;
                    startActivity(new Intent(BindZhiFuBaoActivity.this, AuthenticationActivity.class));
                    finish();
                }
            }
        });

        backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                if (mGoAuth) {
                    mGoAuth = false;
                }
            }
        });

        // The response can arrive after the activity has started finishing, and showing a dialog
        // then can throw.
        if (!isFinishing()) {
            backDialog.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEtPw != null) {
            mEtPw = null;
        }
        if (mEtAccount != null) {
            mEtAccount = null;
        }
        if (mEtName != null) {
            mEtName = null;
        }
    }
}
