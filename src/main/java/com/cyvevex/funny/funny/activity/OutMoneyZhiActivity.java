/*
 * Lets the user withdraw part of a balance to a bound account of type alipay. The balance and
 * account name come from Intent extras, and initView wires an amount watcher. The watcher keeps
 * input at or below the balance with at most two decimals and previews the amount received at the
 * stored exchange rate. The push button checks the amount and a 6 to 16 character password before
 * outPush posts the withdrawal. On every restart getData re-reads the bound account and redirects
 * to the binding screen when it is empty. onDestroy drops the references to the two input fields.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.MoneyBag;
import com.cyvevex.funny.funny.model.RequestMoneyBagData;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RASUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝提现
 */
public class OutMoneyZhiActivity extends BaseActivity {
    private final String TAG = OutMoneyZhiActivity.class.getSimpleName();
    private TextView mTvAccount, mTvReal;
    private EditText mEtMoney, mEtPw;
    private double mMoney;//可提现金额

    private String mAccountStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored exchange rate must parse as an integer percentage, or Integer.parseInt throws
        // before the screen is built.
        rate = Integer.parseInt(SPUtils.getMoneyExchangeRate(this));
        if (getIntent() != null) {
            // A missing money extra leaves the balance at 0, so only a zero amount survives the
            // watcher.
            mMoney = getIntent().getDoubleExtra("money", 0);
            mAccountStr = getIntent().getStringExtra("accountname");
        }
        initView();
        setData();
        // Rounds received amounts down to two decimals without grouping, e.g. rate 80 and input
        // 3.33 give 2.664, shown as 2.66. Only afterTextChanged uses it.
        formater = new DecimalFormat("#0.##");
        formater.setMaximumFractionDigits(2);
        formater.setGroupingSize(0);
        formater.setRoundingMode((RoundingMode.FLOOR));
    }

    /**
     * Fetches the bound account. With status 1 and data present, a non-empty account updates the
     * label. An empty account opens the binding screen with the balance and finishes this one.
     * Status 1 without data does nothing. Any other outcome shows a network error toast.
     */
    private void getData() {
        new RequestUtils(this, TAG, "https://api.app.example/m/w/get_bind_account?b_type=alipay", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestMoneyBagData resultData = GsonUtils.getResult(result, RequestMoneyBagData.class);
                if (resultData != null && resultData.getStatus() == 1) {
                    if (resultData.getData() != null) {
                        MoneyBag bag = resultData.getData();
                        if (!TextUtils.isEmpty(bag.getAccount())) {
                            mAccountStr = bag.getAccount();
                            setData();
                        } else {
                            Intent intent = new Intent(OutMoneyZhiActivity.this, BindZhiFuBaoActivity.class);
                            intent.putExtra("money", mMoney);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(OutMoneyZhiActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(OutMoneyZhiActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 页面初始化
     */
    private void initView() {
        View mView = View.inflate(this, R.layout.activity_out_money_zhi, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.out_title_zhi));
        setShowBack(true);
        mView.findViewById(R.id.push).setOnClickListener(this);
        TextView mTvAmount = (TextView) mView.findViewById(R.id.tv_sum);
        // The balance is shown as a double, so 20 appears as "20.0元".
        mTvAmount.setText(mMoney + "元");
        mTvAccount = (TextView) mView.findViewById(R.id.tv_account);
        TextView mTvChanged = (TextView) mView.findViewById(R.id.tv_changed);
        mTvChanged.setOnClickListener(this);
        TextView mTvHint = (TextView) mView.findViewById(R.id.tv_exchange_hint);
        // The hint receives 100 - rate with a percent sign, e.g. rate 80 gives "20%".
        mTvHint.setText(String.format(this.getResources().getString(R.string.out_hint_string), (100 - rate) + "%"));
        mTvReal = (TextView) mView.findViewById(R.id.tv_money_output);
        mEtMoney = (EditText) mView.findViewById(R.id.et_money_output);
        mEtPw = (EditText) mView.findViewById(R.id.et_pw_input);
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before the edit, used as the rollback value.
                strTemp = s.toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is excluded because Double.parseDouble throws on it. Exceeding the
                // balance restores the previous text, moves the cursor to its end and shows a
                // toast, e.g. balance 20 and typing 200 restores 20.
                if (!TextUtils.isEmpty(s.toString()) && !".".equals(s.toString()) && Double.parseDouble(s.toString()) > mMoney) {
                    String restore = strTemp;
                    mEtMoney.setText(restore);
                    mEtMoney.setSelection(restore.length());
                    Toast.makeText(OutMoneyZhiActivity.this, getString(R.string.out_amount_error_hint), Toast.LENGTH_SHORT).show();
                }
                //小数点后两位
                if (s.toString().contains(".")) {
                    // Taking the substring from the first dot means a length above 3 is more than
                    // two decimals, so "5.678" (".678") is rolled back to "5.67" without a toast.
                    String str = s.toString();
                    String substr = str.substring(str.indexOf("."));
                    if (substr.length() > 3) {
                        String restore = strTemp;
                        mEtMoney.setText(restore);
                        mEtMoney.setSelection(restore.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The preview is rate * num / 100 for any parseable text and 0 for empty text or a
                // lone dot.
                if (!TextUtils.isEmpty(mEtMoney.getText().toString().trim()) && !".".equals(mEtMoney.getText().toString().trim())) {
                    String string = mEtMoney.getText().toString().trim();
                    double num = Double.parseDouble(string);
                    mTvReal.setText("￥" + formater.format(rate * num / 100));
                } else {
                    mTvReal.setText("￥" + "0");
                }
            }
        });
        mEtMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A trailing dot is removed only when focus leaves the field.
                if (!hasFocus) {
                    setEtText();
                }
            }
        });
    }

    private void setData() {
        // Skips the update while the label is null.
        if (mTvAccount != null) {
            mTvAccount.setText(mAccountStr);
        }
    }

    /**
     * 处理金额输入非法情况
     */
    private void setEtText() {
        // Removes a trailing dot, e.g. "7." becomes "7", and puts the cursor at the end.
        if (!TextUtils.isEmpty(mEtMoney.getText().toString().trim())) {
            String str = mEtMoney.getText().toString().trim();
            if (str.endsWith(".")) {
                str = str.substring(0, str.indexOf("."));
                mEtMoney.setText(str);
                mEtMoney.setSelection(str.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.push://提现
                // The amount goes out as typed. The password is checked only for a trimmed length
                // of 6 to 16 characters.
                String money = mEtMoney.getText().toString().trim();
                if (!TextUtils.isEmpty(money)) {
                    String pw = mEtPw.getText().toString().trim();
                    if (!TextUtils.isEmpty(pw) && pw.length() > 5 && pw.length() < 17) {
                        outPush(money, pw);
                    } else {
                        Toast.makeText(this, getString(R.string.pay_set_pw_input_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.out_account_input_hint), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_changed://改绑
                // This screen stays open beneath the binding screen, so returning triggers
                // onRestart and getData.
                Intent intent = new Intent(this, BindZhiFuBaoActivity.class);
                intent.putExtra("money", mMoney);
                startActivity(intent);
                break;
        }
    }

    /**
     * 提交提现请求
     */
    private void outPush(String money, String pw) {
        // Sends type alipay, the raw amount text and the transformed password to money_out. The
        // method value 1 is Volley's Request.Method.POST.
        Map<String, String> map = new HashMap<>();
        map.put("b_type", "alipay");
        map.put("money", money);
        String strPw = RASUtils.getPw(pw);//加密后的密码
        map.put("pay_pwd", strPw);
        new RequestUtils(OutMoneyZhiActivity.this, TAG, "https://api.app.example/m/w/money_out", 1, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // Status 1 opens the money bag screen and finishes this one. Other statuses show
                // the server's info message. An unparsed reply or a failed request shows a
                // send-failed toast.
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        Toast.makeText(OutMoneyZhiActivity.this, getString(R.string.out_success), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(OutMoneyZhiActivity.this, MoneyBagActivity.class));
                        finish();
                    } else {
                        Toast.makeText(OutMoneyZhiActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OutMoneyZhiActivity.this, "网络异常，提现请求发送失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(OutMoneyZhiActivity.this, "网络异常，提现请求发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private DecimalFormat formater;//取位
    private int rate;//兑换比例
    /**
     * Amount text before the latest edit, written by beforeTextChanged and restored by
     * onTextChanged when an edit is rejected.
     */
    private String strTemp;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the bound account each time the user comes back to this screen.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Clears the activity's references to the amount and password fields after the base class
        // has handled destruction.
        super.onDestroy();
        if (mEtMoney != null) {
            mEtMoney = null;
        }
        if (mEtPw != null) {
            mEtPw = null;
        }
    }
}
