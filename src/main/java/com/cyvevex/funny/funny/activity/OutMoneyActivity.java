/*
 * Starts a withdrawal. The user picks Alipay or WeChat, and Next asks the server for the account
 * bound to that method. The response then opens either that method's withdrawal screen or the
 * screen for binding an account. jump builds an intent carrying the amount from the money extra,
 * and the response callbacks complete it with the target screen and, when an account exists, its
 * name.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.MoneyBag;
import com.cyvevex.funny.funny.model.RequestMoneyBagData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

public class OutMoneyActivity extends BaseActivity {
    private final String TAG = OutMoneyActivity.class.getSimpleName();
    /**
     * Amount from the caller's money extra, or 0 when the extra is absent.
     */
    private double mMoney;
    private ImageView mIvWeixin;
    private ImageView mIvZhifu;
    private int SORT_ZHI = 0;
    private int SORT_WEI = 1;
    /**
     * Chosen method. It starts as SORT_ZHI, so Next without a prior tap queries the Alipay
     * account.
     */
    private int mSort = 0;
    /**
     * Rebuilt by each jump and read by the callbacks when a response arrives. After two quick
     * taps, both responses use the newer intent.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        if (getIntent() != null) {
            // Read after initView, which does not use the amount. Only jump reads it.
            mMoney = getIntent().getDoubleExtra("money", 0);
        }
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_out_money, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.out_title));
        setShowBack(true);
        mIvWeixin = (ImageView) mView.findViewById(R.id.iv_weixin_select);
        mIvZhifu = (ImageView) mView.findViewById(R.id.iv_zhifubao_select);
        mView.findViewById(R.id.zhufubao_lay).setOnClickListener(this);
        mView.findViewById(R.id.weixin_lay).setOnClickListener(this);
        mView.findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.next:
                jump();
                break;
            case R.id.zhufubao_lay:
                select(SORT_ZHI);
                break;
            case R.id.weixin_lay:
                select(SORT_WEI);
                break;
        }
    }

    private void jump() {
        intent = new Intent();
        intent.putExtra("money", mMoney);
        // Nothing opens until the bound-account request answers.
        if (mSort == SORT_ZHI) {
            getAliData();
        } else if (mSort == SORT_WEI) {
            getWxData();
        }
    }

    private void getAliData() {
        // Alipay lookup. A bound account is recognised by a non-empty account field.
        String url = "https://mapp.funny.example/m/w/get_bind_account?b_type=alipay";
        new RequestUtils(this, TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestMoneyBagData requestMoneyBagData = GsonUtils.getResult(result,
                        RequestMoneyBagData.class);
                // A status other than 1, or a body that does not parse, shows the network toast.
                // Status 1 with no data opens nothing.
                if (requestMoneyBagData != null && requestMoneyBagData.getStatus() == 1) {
                    if (requestMoneyBagData.getData() != null) {
                        MoneyBag data = requestMoneyBagData.getData();
                        if (intent != null) {
                            // With an account, its value goes into the accountname extra for
                            // OutMoneyZhiActivity. Without one, the bind screen opens and this
                            // screen stays open behind it.
                            if (!TextUtils.isEmpty(data.getAccount())) {
                                intent.putExtra("accountname", data.getAccount());
                                intent.setClass(OutMoneyActivity.this, OutMoneyZhiActivity.class);
                                startActivity(intent);
                            }else{
                                intent.setClass(OutMoneyActivity.this, BindZhiFuBaoActivity.class);
                                startActivity(intent);
                            }
                        }
                    }

                } else {
                    Toast.makeText(OutMoneyActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // A request failure shows the same toast as a bad status.
                Toast.makeText(OutMoneyActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getWxData() {
        // WeChat lookup. It tests the real_name field rather than account.
        String url = "https://mapp.funny.example/m/w/get_bind_account?b_type=wx";
        new RequestUtils(this, TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestMoneyBagData requestMoneyBagData = GsonUtils.getResult(result,
                        RequestMoneyBagData.class);
                if (requestMoneyBagData != null && requestMoneyBagData.getStatus() == 1) {
                    if (requestMoneyBagData.getData() != null) {
                        MoneyBag data = requestMoneyBagData.getData();
                        if (intent != null) {
                            // With a real name, it is passed as accountname to
                            // OutMoneyWeiActivity. Otherwise the bind screen opens and, unlike the
                            // Alipay path, this screen finishes.
                            if (!TextUtils.isEmpty(data.getReal_name())) {
                                intent.putExtra("accountname", data.getReal_name());
                                intent.setClass(OutMoneyActivity.this, OutMoneyWeiActivity.class);
                                startActivity(intent);
                            }else{
                                intent.setClass(OutMoneyActivity.this, BindWeiXinActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                } else {
                    Toast.makeText(OutMoneyActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // A request failure shows the same toast as a bad status.
                Toast.makeText(OutMoneyActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the method and marks only its icon, e.g. select(SORT_WEI) marks the WeChat icon and
     * sets the Alipay icon to unselected.
     */
    private void select(int sort) {
        mSort = sort;
        mIvZhifu.setImageResource(sort == SORT_ZHI ? R.mipmap.select_icon_hl : R.mipmap.select_box_nl);
        mIvWeixin.setImageResource(sort == SORT_WEI ? R.mipmap.select_icon_hl : R.mipmap.select_box_nl);
    }
}
