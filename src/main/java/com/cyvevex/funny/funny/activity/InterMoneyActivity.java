/*
 * Lets the user type a top-up amount, pick one of two payment channels and pay through the Alipay
 * or WeChat SDK. Tapping the submit view posts the amount and a channel code to the recharge
 * endpoint. The parsed reply holds either a Base64 order string, which is handed to PayTask on a
 * worker thread whose result comes back through mHandler, or a WeiOrder, which is turned into a
 * PayReq. The WeChat outcome arrives later as an "errCode" intent extra read in onResume. Both
 * paths end in showHint, which offers to close the screen.
 */
package com.cyvevex.funny.funny.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.OrderInfo;
import com.cyvevex.funny.funny.model.RequestOrderInfoData;
import com.cyvevex.funny.funny.model.WeiOrder;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.PayResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:支付
 */
public class InterMoneyActivity extends BaseActivity {

    private final String TAG = InterMoneyActivity.class.getSimpleName();

    //充值金额
    private TextView MtvShowMoney;
    private EditText mEtInput;
    private ImageView mIvWeixin;
    private ImageView mIvZhifu;

    //记录
    private int SORT_ZHI = 0;
    private int SORT_WEI = 1;
    /**
     * Currently chosen channel, compared against SORT_ZHI and SORT_WEI; it starts as WeChat, but
     * select() is not called at startup, so the first icon state comes from the layout.
     */
    private int SORT = SORT_WEI;

    /**
     * Only written in onResume, from the "errCode" extra.
     */
    private String mWeiErrCode;

    private static final int SDK_PAY_FLAG = 1;

    private IWXAPI api;

    /**
     * Snapshot of the text taken before each edit, used by onTextChanged to roll back an edit that
     * adds a third decimal digit.
     */
    private String strTemp;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw string that PayTask.pay returned and exposes its status code.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿下列出的信息进行签名验签，确定交易的真实性。
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        showHint("支付成功,是否退出充值界面");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "支付结果确认中"
                        showHint("支付结果确认中,是否退出充值界面");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showHint("支付失败,是否退出充值界面");
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The api instance must be created and registered before weiXin can check for the app or
        // send a PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        SPUtils.setWXPAYBACK(3, this);//设置微信回调标识
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_inter_money, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.money_inter));
        setShowBack(true);
        mView.findViewById(R.id.zhufubao_lay).setOnClickListener(this);
        mView.findViewById(R.id.weixin_lay).setOnClickListener(this);
        mView.findViewById(R.id.push).setOnClickListener(this);
        MtvShowMoney = (TextView) mView.findViewById(R.id.tv_money_input);
        mIvWeixin = (ImageView) mView.findViewById(R.id.iv_weixin_select);
        mIvZhifu = (ImageView) mView.findViewById(R.id.iv_zhifubao_select);
        mEtInput = (EditText) mView.findViewById(R.id.et_money_input);
        // Limits input to two decimal places: for "12.34" edited to "12.345", the part from the
        // dot is ".345", whose length of 4 exceeds 3, so the text reverts to "12.34". That setText
        // re-enters the watcher, but the restored text passes the check, so it does not loop.
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strTemp = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    String str = s.toString();
                    String strIndex = str.substring(str.indexOf("."));
                    if (strIndex.length() > 3) {
                        String restored = strTemp;
                        mEtInput.setText(restored);
                        mEtInput.setSelection(Math.max(0, restored.length() - 1));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the raw text with a currency prefix, including any trailing dot, which
                // only setEtText removes.
                MtvShowMoney.setText("￥" + mEtInput.getText().toString());
            }
        });

        // Any editor action trims a trailing dot; returning false lets the default action run as
        // well.
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                setEtText();
                return false;
            }
        });

    }

    /**
     * 重置末尾的小数点
     */
    private void setEtText() {
        // Blank input is left alone; "12." becomes "12" with the cursor at the end, and a lone "."
        // becomes empty.
        if (!TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
            String str = mEtInput.getText().toString().trim();
            if (str.endsWith(".")) {
                String editStr = str.substring(0, str.indexOf("."));
                mEtInput.setText(editStr);
                mEtInput.setSelection(editStr.length());
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Choosing a channel updates SORT, redraws both icons and also tidies a trailing dot.
            case R.id.push:
                getOrderInfo();
                break;
            case R.id.zhufubao_lay:
                SORT = SORT_ZHI;
                select();
                setEtText();
                break;
            case R.id.weixin_lay:
                SORT = SORT_WEI;
                select();
                setEtText();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getIntent() != null) {
            mWeiErrCode = getIntent().getStringExtra("errCode");
            // Removing the extra after reading it keeps a later resume from showing the same
            // dialog again.
            getIntent().removeExtra("errCode");
            if (!TextUtils.isEmpty(mWeiErrCode)) {
                // Only "0", "-1" and "-2" produce a dialog; any other non-empty code is ignored.
                if ("0".equals(mWeiErrCode)) {
                    showHint("微信支付成功,是否退出充值界面");
                } else if ("-1".equals(mWeiErrCode)) {
                    showHint("网络异常，支付失败，是否退出充值界面");
                } else if ("-2".equals(mWeiErrCode)) {
                    showHint("支付请求已取消，是否退出充值界面");
                }
            }
        }
    }

    private void select() {
        mIvZhifu.setImageResource(SORT == SORT_ZHI ? R.mipmap.select_icon_hl : R.mipmap.select_box_nl);
        mIvWeixin.setImageResource(SORT == SORT_WEI ? R.mipmap.select_icon_hl : R.mipmap.select_box_nl);
    }

    /**
     * 获取订单信息
     */
    private void getOrderInfo() {
        // The trimmed text is sent as the amount with no numeric check here; blank input only
        // shows a toast and sends nothing.
        if (!TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
            Map<String, String> map = new HashMap<>();
            map.put("money", mEtInput.getText().toString().trim());//充值金额
            // Each channel sends its own p_type code, and the reply is read according to the same
            // channel.
            if (SORT == SORT_ZHI) {
                map.put("p_type", "11");//支付方式
            } else if (SORT == SORT_WEI) {
                map.put("p_type", "21");//支付方式
            }
            final int sort = SORT;
            new RequestUtils(this, TAG,
                    "https://mapp.recharge.example/m/w/recharge", Request.Method.POST, map,
                    new RequestUtils.RequestCallback() {
                        @Override
                        public void success(String response) {
                            // A null parse or missing data shows the network toast; a status other
                            // than 1 shows the server's info text instead.
                            RequestOrderInfoData orderInfo = GsonUtils.getResult(response, RequestOrderInfoData.class);
                            if (orderInfo != null) {
                                if (orderInfo.getStatus() == 1) {
                                    if (orderInfo.getData() != null) {
                                        OrderInfo info = orderInfo.getData();
                                        // Branches on SORT as it was when the request was sent,
                                        // not when the reply arrives.
                                        if (sort == SORT_ZHI) {
                                            if (!TextUtils.isEmpty(info.getOrder_info())) {
                                                // The order string arrives Base64-encoded and is
                                                // decoded with the platform default charset before
                                                // it is passed to PayTask.
                                                String order_info = new String(Base64.decode(info.getOrder_info(), Base64.DEFAULT));
                                                Log.e("orderInfo", order_info);
                                                zhiFu(order_info);
                                            } else {
                                                Toast.makeText(InterMoneyActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (sort == SORT_WEI) {
                                            // A reply without a WeChat order starts no payment and
                                            // shows no message.
                                            if (info.getWx_order_info() != null) {
                                                WeiOrder weiOrder = info.getWx_order_info();
                                                weiXin(weiOrder);
                                            }
                                        } else {
                                            Toast.makeText(InterMoneyActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(InterMoneyActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(InterMoneyActivity.this, orderInfo.getInfo(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(InterMoneyActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void fail(VolleyError error) {
                            Toast.makeText(InterMoneyActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(InterMoneyActivity.this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信调用
     *
     * @param order
     */
    private void weiXin(final WeiOrder order) {
        // Installation and API support are both checked before any request is built, and each
        // failure has its own toast.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(InterMoneyActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
        } else if (!api.isWXAppSupportAPI()) {
            Toast.makeText(InterMoneyActivity.this, "当前版本不支持支付功能或微信未启动", Toast.LENGTH_SHORT).show();
        } else {
            // The app and partner ids are fixed, while the prepay id, nonce, timestamp, package
            // and signature all come from the server reply.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayReq request = new PayReq();
                    request.appId = "YOUR_WX_APP_ID";
                    request.partnerId = "YOUR_WX_PARTNER_ID";
                    request.prepayId = order.getPrepayid();
                    request.nonceStr = order.getNoncestr();
                    request.timeStamp = order.getTimestamp();
                    request.packageValue = order.getPkg();
                    request.sign = order.getSign();
                    api.sendReq(request);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

    }

    
    /**
     * 支付宝调用
     */
    private void zhiFu(final String info) {
        // 必须异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, which is why this runs on its
                // own thread rather than on the UI thread.
                PayTask alipay = new PayTask(InterMoneyActivity.this);
                String result = alipay.pay(info, true);
                Log.e("result", result);
                // The result string goes back to the UI thread tagged SDK_PAY_FLAG, the only code
                // that mHandler acts on.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 系列提示框
     *
     * @param title
     */
    private void showHint(String title) {
        // The dialog cannot be dismissed by tapping outside it or pressing back. The positive
        // button closes the screen, the negative one only hides the dialog, and nothing is shown
        // once the activity is finishing.
        AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
        backDialog.setMessage(title);
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
            }
        });
        backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        if (!InterMoneyActivity.this.isFinishing()) {
            backDialog.create().show();
        }
    }

}
