/*
 * Lets the user withdraw part of a balance to a bound account of type wx. onCreate reads the
 * balance and account name from Intent extras. initView then builds the layout and attaches a
 * watcher to the amount field. The watcher rejects amounts above the balance or with more than two
 * decimals, and shows what the user receives after the exchange rate. Tapping push checks the
 * amount and payment password, then outPush posts them to money_out. Each time the activity
 * restarts, getData reloads the bound account and sends the user to the binding screen if no name
 * is set.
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
 * 微信提现
 */
public class OutMoneyWeiActivity extends BaseActivity {
    private final String TAG = OutMoneyWeiActivity.class.getSimpleName();
    private TextView mTvAccount, mTvChanged, mTvAmount, mTvReal;
    private EditText mEtMoney, mEtPw;
    private double mMoney;//可提现金额

    private String mAccountStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rate is the percentage of the entered amount that the user receives. It must be an
        // integer string, since Integer.parseInt throws on anything else.
        rate = Integer.parseInt(SPUtils.getMoneyExchangeRate(this));
        if (getIntent() != null) {
            // Without a money extra the balance is 0, so the watcher rolls back any positive
            // amount.
            mMoney = getIntent().getDoubleExtra("money", 0);
            mAccountStr = getIntent().getStringExtra("accountname");
        }
        initView();
        setData();
        // Formats the received amount with at most two decimals, rounded down and with no
        // grouping. For example, rate 90 and input 10.55 give 9.495, shown as 9.49. It is only
        // read in the watcher's afterTextChanged.
        formater = new DecimalFormat("#0.##");
        formater.setMaximumFractionDigits(2);
        formater.setGroupingSize(0);
        formater.setRoundingMode((RoundingMode.FLOOR));
    }

    /**
     * Reloads the bound account. Status 1 with a non-empty real name refreshes the account label.
     * An empty name opens the binding screen with the balance and closes this one. Status 1 with
     * no data changes nothing. Any other status, an unparsed reply or a failed request shows a
     * network error toast.
     */
    private void getData() {
        new RequestUtils(this, TAG, "https://api.app.example/m/w/get_bind_account?b_type=wx", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestMoneyBagData resultData = GsonUtils.getResult(result, RequestMoneyBagData.class);
                if (resultData != null && resultData.getStatus() == 1) {
                    if (resultData.getData() != null) {
                        MoneyBag bag = resultData.getData();
                        if (!TextUtils.isEmpty(bag.getReal_name())) {
                            mAccountStr = bag.getReal_name();
                            setData();
                        } else {
                            Intent intent = new Intent(OutMoneyWeiActivity.this, BindWeiXinActivity.class);
                            intent.putExtra("money", mMoney);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(OutMoneyWeiActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(OutMoneyWeiActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 页面初始化
     */
    private void initView() {
        View mView = View.inflate(this, R.layout.activity_out_money_wei, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.out_title_wei));
        setShowBack(true);
        mView.findViewById(R.id.push).setOnClickListener(this);
        mTvAmount = (TextView) mView.findViewById(R.id.tv_sum);
        // Concatenating the double shows at least one decimal, e.g. 50 becomes "50.0元".
        mTvAmount.setText(mMoney + "元");
        mTvAccount = (TextView) mView.findViewById(R.id.tv_account);
        mTvChanged = (TextView) mView.findViewById(R.id.tv_changed);
        mTvChanged.setOnClickListener(this);
        TextView mTvOutHint = (TextView) mView.findViewById(R.id.tv_out_hint);
        // The hint is filled with 100 - rate as a percent string, e.g. rate 90 gives "10%".
        mTvOutHint.setText(String.format(this.getResources().getString(R.string.out_hint_string), (100 - rate) + "%"));
        mTvReal = (TextView) mView.findViewById(R.id.tv_money_output);
        mEtMoney = (EditText) mView.findViewById(R.id.et_money_output);
        mEtPw = (EditText) mView.findViewById(R.id.et_pw_input);
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text from before each edit so onTextChanged can roll back to it.
                strTemp = s.toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "." is skipped because Double.parseDouble throws on it. A value above the
                // balance is replaced by the previous text with the cursor at its end, e.g.
                // balance 100 and typing 100.5 restores 100.
                if (!TextUtils.isEmpty(s.toString()) && !".".equals(s.toString()) && Double.parseDouble(s.toString()) > mMoney) {
                    String restore = strTemp;
                    mEtMoney.setText(restore);
                    mEtMoney.setSelection(restore.length());
                    Toast.makeText(OutMoneyWeiActivity.this, getString(R.string.out_amount_error_hint), Toast.LENGTH_SHORT).show();
                }
                //小数点后两位
                if (s.toString().contains(".")) {
                    // substr starts at the first dot, so a length over 3 means more than two
                    // decimals: "1.234" gives ".234" and is rolled back to "1.23".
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
                // Recomputes the received amount as rate * num / 100 after every change. Empty
                // text or a lone dot shows 0.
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
                // Leaving the field tidies a trailing dot through setEtText.
                if (!hasFocus) {
                    setEtText();
                }
            }
        });
    }

    private void setData() {
        // Does nothing while the label is null.
        if (mTvAccount != null) {
            mTvAccount.setText(mAccountStr);
        }
    }

    /**
     * 处理金额输入框非法情况
     */
    private void setEtText() {
        // Cuts a trailing dot, e.g. "12." becomes "12".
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
                // The amount is sent as typed, with the balance and decimal limits left to the
                // watcher. The password must be 6 to 16 characters after trimming.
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
                // This screen is not finished, so coming back to it runs onRestart and getData
                // picks up the new binding.
                Intent intent = new Intent(this, BindWeiXinActivity.class);
                intent.putExtra("money", mMoney);
                startActivity(intent);
                break;
        }
    }

    /**
     * 提现
     */
    private void outPush(String money, String pw) {
        // Posts type wx, the amount string and the transformed payment password. The method value
        // 1 is Volley's Request.Method.POST.
        Map<String, String> map = new HashMap<>();
        map.put("b_type", "wx");
        map.put("money", money);
        String strPw = RASUtils.getPw(pw);//加密后的密码
        map.put("pay_pwd", strPw);
        new RequestUtils(OutMoneyWeiActivity.this, TAG, "https://api.app.example/m/w/money_out", 1, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // Status 1 shows success, opens the money bag screen and closes this one. Other
                // statuses show the server's info text. An unparsed reply or a failed request
                // shows a send-failed toast.
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        Toast.makeText(OutMoneyWeiActivity.this, getString(R.string.out_success), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(OutMoneyWeiActivity.this, MoneyBagActivity.class));
                        finish();
                    } else {
                        Toast.makeText(OutMoneyWeiActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OutMoneyWeiActivity.this, "网络异常，提现请求发送失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(OutMoneyWeiActivity.this, "网络异常，提现请求发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private DecimalFormat formater;//取位
    private int rate;//兑换比例
    /**
     * Amount text from before the latest edit, written by beforeTextChanged and restored when an
     * edit is rejected.
     */
    private String strTemp;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the bound account on every return to this screen, e.g. from the binding
        // screen.
        getData();
    }
}
