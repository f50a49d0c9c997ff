/*
 * Shows the wallet balance and points, and sends taps on to the withdrawal, bill, income,
 * point-bill and pay-password screens. onStart calls getData each time the screen becomes visible.
 * A reply with status 1 and non-null data goes to setData, which updates mMoney and mPoint, writes
 * them into the two TextViews, and stores the balance, both rates and the phone number through
 * SPUtils. onClick passes on mMoney and mPoint, so the values sent to other screens are those from
 * the last successful load, or "0" before any load has succeeded.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;

/**
 * 我的钱包（/m/w/getWallet）：余额、积分；进入提现、账单、积分收入、笑脸账单、修改支付密码。
 * 把兑换和提现比例、钱包手机号存起来，兑换积分、提现和找回支付密码的界面要用
 */
public class MoneyBagActivity extends BaseActivity {
    /**
     * Tag handed to RequestUtils with each request.
     */
    private final String TAG = MoneyBagActivity.class.getSimpleName();

    private TextView mTvMoney, mTvPoint;
    /**
     * Shown and passed on until a reply carries a non-empty money; after that, an empty field in a
     * later reply keeps the previous value.
     */
    private String mMoney = "0";
    private String mPoint = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are only bound here; the first load happens in onStart, which runs after onCreate.
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_money_bag, null);
        setMainView(mView);
        setMiddleTitle("我的钱包");
        setShowBack(true);
        mTvMoney = (TextView) mView.findViewById(R.id.bag_money);
        mTvPoint = (TextView) mView.findViewById(R.id.bag_point);
        mView.findViewById(R.id.bag_out).setOnClickListener(this);
        mView.findViewById(R.id.bag_bill).setOnClickListener(this);
        mView.findViewById(R.id.bag_income).setOnClickListener(this);
        mView.findViewById(R.id.bag_point_bill).setOnClickListener(this);
        mView.findViewById(R.id.bag_pay_pw).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 提现、兑换后回来余额会变
        getData();
    }

    private void getData() {
        // GET with no parameters. On success the body is parsed through GsonUtils; on failure the
        // generic service error toast is shown.
        new RequestUtils(this, TAG, "https://mapp.service.example/m/w/getWallet", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestWalletData resultData = GsonUtils.getResult(result, RequestWalletData.class);
                // A null parse result is treated like a network failure. A parsed reply whose
                // status is not 1, or which has no data, shows the server's info text instead.
                if (resultData != null) {
                    if (resultData.status == 1 && resultData.data != null) {
                        setData(resultData.data);
                    } else {
                        Toast.makeText(MoneyBagActivity.this, resultData.info, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MoneyBagActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(MoneyBagActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setData(Wallet wallet) {
        // Each field falls back to its current value when empty, so a reply without money still
        // shows the balance from the previous load.
        if (!TextUtils.isEmpty(wallet.money)) {
            mMoney = wallet.money;
        }
        if (!TextUtils.isEmpty(wallet.point)) {
            mPoint = wallet.point;
        }
        mTvMoney.setText(mMoney);
        mTvPoint.setText("积分：" + mPoint);
        // The displayed balance is stored on every successful load, so screens reading it through
        // SPUtils see the same value.
        SPUtils.setMoneyYuE(mMoney, this);
        // 比例是整数百分比，没给时保留原来的
        if (!TextUtils.isEmpty(wallet.smile_rate)) {
            SPUtils.setSmileExchangeRate(wallet.smile_rate, this);
        }
        if (!TextUtils.isEmpty(wallet.money_rate)) {
            SPUtils.setMoneyExchangeRate(wallet.money_rate, this);
        }
        if (!TextUtils.isEmpty(wallet.mobile)) {
            SPUtils.setMoneyMobile(wallet.mobile, this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.bag_out:
                intent = new Intent(this, OutMoneyActivity.class);
                // mMoney is the server's string. A malformed value falls back to 0, so
                // OutMoneyActivity always receives a double; for example "12.50" becomes 12.5.
                double money = 0;
                try {
                    money = Double.parseDouble(mMoney);
                } catch (NumberFormatException e) {
                    money = 0;
                }
                intent.putExtra("money", money);
                startActivity(intent);
                break;
            case R.id.bag_bill:
                startActivity(new Intent(this, BillListActivity.class));
                break;
            case R.id.bag_income:
                intent = new Intent(this, InComeActivity.class);
                // Points are passed on as the raw string, without parsing.
                intent.putExtra("point", mPoint);
                startActivity(intent);
                break;
            case R.id.bag_point_bill:
                startActivity(new Intent(this, SmileBillActivity.class));
                break;
            case R.id.bag_pay_pw:
                startActivity(new Intent(this, PayPwModifyActivity.class));
                break;
        }
    }

    /**
     * 回复：{status, info, data: Wallet}
     */
    static class RequestWalletData {
        int status;
        String info;
        Wallet data;
    }

    /**
     * money 余额（元），point 积分，smile_rate 积分兑换比例、money_rate 提现到账比例（整数百分比），mobile 钱包手机号
     */
    static class Wallet {
        String money;
        String point;
        String smile_rate;
        String money_rate;
        String mobile;
    }
}
