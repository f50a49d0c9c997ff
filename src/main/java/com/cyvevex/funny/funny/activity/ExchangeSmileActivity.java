/*
 * Converts the user's smile points into money. The available points come from the "point" intent
 * extra and the rate from stored preferences; both must be integer strings or parsing throws. A
 * text watcher keeps the entered amount at or below the available points and shows the converted
 * value. The submit button sends the points and the processed password to the server and opens the
 * money bag screen on success. The right-side title text opens the exchange bill.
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
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RASUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class ExchangeSmileActivity extends BaseActivity {

    private final String TAG = ExchangeSmileActivity.class.getSimpleName();
    private EditText mEtMoney, mEtPw;
    /**
     * mPoint caps the amount input; rate is shown as a percentage in the hint and used in the
     * converted-value formula.
     */
    private int mPoint, rate;
    /**
     * Text of the amount field just before each edit, kept so an edit that exceeds the points can
     * be undone.
     */
    private String strTemp;
    private TextView mTvReal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rate = Integer.parseInt(SPUtils.getSmileExchangeRate(this));
        if (getIntent() != null) {
            String point = getIntent().getStringExtra("point");
            mPoint = Integer.parseInt(point);
        }
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_exchange_smile, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.smile_exchange));
        setShowBack(true);
        setRightTvText(R.string.smile_exchange_bill);
        mView.findViewById(R.id.push).setOnClickListener(this);
        TextView mTvAmount = (TextView) mView.findViewById(R.id.tv_sum);
        mTvAmount.setText(mPoint + "点");
        mTvReal = (TextView) mView.findViewById(R.id.tv_money_output);
        mEtMoney = (EditText) mView.findViewById(R.id.et_money_output);
        mEtPw = (EditText) mView.findViewById(R.id.et_pw_input);
        TextView mTvHint = (TextView) mView.findViewById(R.id.tv_hint);
        // The hint shows the rate and its complement as percentages; a rate of 30 gives "30%" and
        // "70%".
        mTvHint.setText(String.format(getResources().getString(R.string.smile_point_exchande_hint), rate + "%", 100 - rate + "%"));
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strTemp = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An entry above the available points is undone by restoring the saved text and
                // moving the cursor to its end. With 100 points, typing a 0 after "100" restores
                // "100". The restore fires the watcher again, and that pass succeeds because the
                // old value was within range.
                if (!TextUtils.isEmpty(s.toString()) && Double.parseDouble(s.toString()) > mPoint) {
                    String restore = strTemp;
                    mEtMoney.setText(restore);
                    mEtMoney.setSelection(restore.length());
                    Toast.makeText(ExchangeSmileActivity.this, getString(R.string.out_amount_error_hint), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mEtMoney.getText().toString().trim())) {
                    String string = mEtMoney.getText().toString().trim();
                    double num = Double.parseDouble(string);
                    // The shown value is rate times amount divided by 1000; with rate 50 and 200
                    // points it is 50 * 200 / 1000 = 10.0. An empty field shows zero.
                    mTvReal.setText("￥" + rate * num / 1000);
                } else
                    mTvReal.setText("￥0");
            }
        });
    }

    private void pushExchange(String point, String pw) {
        Map<String, String> map = new HashMap<>();
        map.put("point_num", point);
        // The password goes through RASUtils.getPw before it is put into the request map.
        map.put("pay_pwd", RASUtils.getPw(pw));
        new RequestUtils(this, TAG, "https://app.example/m/w/point_convert", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        Toast.makeText(ExchangeSmileActivity.this, getString(R.string.exchange_success), Toast.LENGTH_SHORT).show();
                        // On success the money bag screen opens while this screen stays in the
                        // back stack.
                        startActivity(new Intent(ExchangeSmileActivity.this, MoneyBagActivity.class));
                    } else
                        Toast.makeText(ExchangeSmileActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(ExchangeSmileActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(ExchangeSmileActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.push:
                // The amount must be non-empty and the trimmed password between 6 and 16
                // characters long; otherwise a toast names the missing field.
                if (!TextUtils.isEmpty(mEtMoney.getText().toString().trim())) {
                    String pw = mEtPw.getText().toString().trim();
                    if (!TextUtils.isEmpty(pw) && pw.length() > 5 && pw.length() < 17)
                        pushExchange(mEtMoney.getText().toString().trim(), mEtPw.getText().toString().trim());
                    else
                        Toast.makeText(this, getString(R.string.point_exchange_no_pw), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, getString(R.string.point_exchange_no_money), Toast.LENGTH_SHORT).show();
                break;
            // base_publish is the id handled for the right-side text; this screen closes after
            // opening the bill.
            case R.id.base_publish:
                startActivity(new Intent(this, SmileExchangeBillActivity.class));
                finish();
                break;
        }
    }
}
