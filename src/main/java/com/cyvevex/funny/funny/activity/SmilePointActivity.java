/*
 * Lets the user buy a point package and pay for it by Alipay, WeChat or account balance. getData
 * loads the current balance and the package list into a grid. setPointMeal records the chosen
 * package and labels the pay button with its price, while the payment-method rows change sort,
 * which initSelect mirrors in three check icons. Pressing pay goes through getOrderInfo and
 * checkTpye: a balance payment asks for confirmation and is settled by one server call, and the
 * other methods request an order whose reply starts the Alipay or WeChat client. The Alipay result
 * reaches the UI through mHandler, and the WeChat result is read from SPUtils in onResume.
 */
package com.cyvevex.funny.funny.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.SmilePointIncomAdapter2;
import com.cyvevex.funny.funny.model.OrderInfo;
import com.cyvevex.funny.funny.model.PointMeal;
import com.cyvevex.funny.funny.model.RequestOrderInfoData;
import com.cyvevex.funny.funny.model.RequestPointMealData;
import com.cyvevex.funny.funny.model.SmilePointData;
import com.cyvevex.funny.funny.model.WeiOrder;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.widget.PayResult;
import com.cyvevex.funny.funny.widget.ShowAllGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmilePointActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = SmilePointActivity.class.getSimpleName();

    private TextView tvUserPoint;
    /**
     * Shared with the grid adapter, so it is refilled in place and followed by
     * notifyDataSetChanged.
     */
    private List<PointMeal> items = new ArrayList<>();
    private SmilePointIncomAdapter2 mAdapter;
    private Button tvZhifu;
    /**
     * Stays null until setPointMeal runs. While it is null, the pay button does nothing.
     */
    private PointMeal meal;

    private ImageView weiSelect;
    private ImageView zhiSelect;
    private ImageView yueSelect;

    // 支付方式
    private String sort = "21";
    // 支付宝
    private String SORT_ZHI = "11";
    // 微信
    private String SORT_WEI = "21";
    // 余额
    private String SORT_YUE = "91";

    /**
     * Created and registered in onCreate before any payment can start. weiXin uses it to check the
     * WeChat client and to send the pay request.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        StatusBarUtil.StatusBarLightMode(this, true);
        setContentView(R.layout.activity_smile_point);
        initView();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        getData();

        SPUtils.setWXPAYBACK(2, this);
    }

    private void initView() {
        ImageLoader.loadImage((SimpleDraweeView) findViewById(R.id.user_icon), SPUtils.getUserHeaderImg(this));
        findViewById(R.id.base_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.user_name)).setText(SPUtils.getUserNickName(this));
        tvUserPoint = (TextView) findViewById(R.id.user_point);
        tvZhifu = (Button) findViewById(R.id.zhifu);
        tvZhifu.setOnClickListener(this);

        weiSelect = (ImageView) findViewById(R.id.weixin_select);
        zhiSelect = (ImageView) findViewById(R.id.zfb_select);
        yueSelect = (ImageView) findViewById(R.id.yue_select);
        findViewById(R.id.yue_lay).setOnClickListener(this);
        findViewById(R.id.zfb_lay).setOnClickListener(this);
        findViewById(R.id.weixin_lay).setOnClickListener(this);
        // Draws the icons for the default sort, WeChat, before the user has tapped any row.
        initSelect();
        ShowAllGridView mGridView = (ShowAllGridView) findViewById(R.id.smile_list);
        mAdapter = new SmilePointIncomAdapter2(this, items);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * sort equals at most one of the three codes, so at most one icon shows as selected. Example:
     * after the balance row is tapped, sort is "91" and only yueSelect gets the selected image.
     */
    private void initSelect() {
        weiSelect.setImageResource(SORT_WEI.equals(sort) ? R.mipmap.point_inter_select : R.mipmap.point_inter_no_select);
        zhiSelect.setImageResource(SORT_ZHI.equals(sort) ? R.mipmap.point_inter_select : R.mipmap.point_inter_no_select);
        yueSelect.setImageResource(SORT_YUE.equals(sort) ? R.mipmap.point_inter_select : R.mipmap.point_inter_no_select);
    }

    /**
     * Run on start, after a successful balance recharge and when a result hint is cancelled. Each
     * run refreshes both the balance text and the package list.
     */
    private void getData() {
        new RequestUtils(this, TAG, "https://app.example/m/w/get_point_tc", Request.Method.POST, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestPointMealData resultData = GsonUtils.getResult(result, RequestPointMealData.class);
                if (resultData != null && resultData.getStatus() == 1) {
                    if (resultData.getData() != null) {
                        SmilePointData data = resultData.getData();
                        // Clearing before addAll keeps a reload from duplicating the packages
                        // already shown.
                        if (items.size() > 0) {
                            items.clear();
                        }
                        tvUserPoint.setText(data.getBalance());
                        items.addAll(data.getPoints());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(SmilePointActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(SmilePointActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Public so a selection can be made from outside this class. It also restyles the pay button,
     * skipping that if the views are not built yet.
     */
    public void setPointMeal(PointMeal meal) {
        this.meal = meal;
        if (tvZhifu != null) {
            tvZhifu.setBackgroundColor(getResources().getColor(R.color.red8));
            tvZhifu.setText("支付￥" + meal.getPay_money());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.weixin_lay:
                sort = SORT_WEI;
                initSelect();
                break;
            case R.id.zhifu:
                // Pays for the last package passed to setPointMeal, using whichever method sort
                // currently holds.
                if (meal != null) {
                    getOrderInfo(sort, meal.getId());
                }
                break;
            case R.id.zfb_lay:
                sort = SORT_ZHI;
                initSelect();
                break;
            case R.id.yue_lay:
                sort = SORT_YUE;
                initSelect();
                break;
        }
    }

    /**
     * Sends "91", the balance code, through a confirmation dialog. Every other code goes straight
     * to an Alipay or WeChat order request.
     */
    private void checkTpye(String sort, String id) {
        if ("91".equals(sort)) {
            showYuEHintDialog(sort, id);
        } else {
            getOrderInfoZW(sort, id);
        }
    }

    // 余额支付提示
    private void showYuEHintDialog(final String sort, final String id) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
        backDialog.setMessage("是否使用余额进行充值?");
        // Not cancelable, so the user must answer yes or no. Only yes sends the balance payment.
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                getOrderInfoYuE(sort, id);
            }
        });
        backDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        backDialog.create().show();
    }

    /**
     * Shown when a balance payment is refused for insufficient funds. Its positive button opens
     * InterMoneyActivity so the user can top up the wallet.
     */
    private void showYuEErrorDialog() {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
        backDialog.setMessage("您的账户余额不足！");
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("前往充值", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                startActivity(new Intent(SmilePointActivity.this, InterMoneyActivity.class));
            }
        });
        backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        backDialog.create().show();
    }

    // 支付宝或微信支付
    private void getOrderInfoZW(String sort, String id) {
        // The reply picks the payment path. A non-empty order_info is Base64-decoded and handed to
        // Alipay; otherwise a non-null wx_order_info is handed to WeChat. If neither is present,
        // nothing happens.
        Map<String, String> map = new HashMap<>();
        map.put("t_id", id);
        map.put("p_type", sort);
        new RequestUtils(this, TAG, "https://app.example/m/w/point_recharge", Request.Method.POST, map, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                RequestOrderInfoData resultData = GsonUtils.getResult(result, RequestOrderInfoData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        if (resultData.getData() != null) {
                            if (!TextUtils.isEmpty(resultData.getData().getOrder_info())) {
                                OrderInfo orderInfo = resultData.getData();
                                // The decoded bytes become a String using the platform default
                                // charset before being passed to PayTask.
                                String info = new String(Base64.decode(orderInfo.getOrder_info(), Base64.DEFAULT));
                                zhiFu(info);
                            } else if (resultData.getData().getWx_order_info() != null) {
                                WeiOrder order = resultData.getData().getWx_order_info();
                                weiXin(order);
                            }
                        } else {
                            Toast.makeText(SmilePointActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SmilePointActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SmilePointActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(SmilePointActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getOrderInfoYuE(String sort, String id) {
        // Same endpoint and fields as the Alipay/WeChat request. Here the reply reports the new
        // balance directly instead of carrying a client order.
        Map<String, String> map = new HashMap<>();
        map.put("t_id", id);
        map.put("p_type", sort);
        new RequestUtils(this, TAG, "https://app.example/m/w/point_recharge", Request.Method.POST, map, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                RequestOrderInfoData resultData = GsonUtils.getResult(result, RequestOrderInfoData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        if (resultData.getData() != null) {
                            // Success is only announced, and the screen reloaded, when the reply
                            // carries now_point. The toast shows now_balance as the wallet amount.
                            if (resultData.getData().getNow_point() != null && mAdapter != null) {
                                Toast.makeText(SmilePointActivity.this, "充值成功，钱包余额为" + resultData.getData().getNow_balance() + "元", Toast.LENGTH_SHORT).show();
                                getData();
                            }
                        } else {
                            Toast.makeText(SmilePointActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String info = resultData.getInfo();
                        // A failure message containing both "余额" (balance) and "不足" (insufficient)
                        // opens the top-up dialog. Any other message is shown as a toast.
                        if (info != null && info.contains("余额") && info.contains("不足")) {
                            showYuEErrorDialog();
                        } else {
                            Toast.makeText(SmilePointActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(SmilePointActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(SmilePointActivity.this, "网络异常，请稍后操作", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 判断是否使用余额支付
    public void getOrderInfo(String sort, String id) {
        // Entry point for the pay button. The routing itself is done in checkTpye.
        checkTpye(sort, id);
    }

    // 微信方式
    private void weiXin(final WeiOrder order) {
        // Stops with a toast if WeChat is missing or its API is not supported, so no request is
        // built.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        } else if (!api.isWXAppSupportAPI()) {
            Toast.makeText(this, "当前版本不支持支付功能或微信未启动", Toast.LENGTH_SHORT).show();
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Fills the request from the server's order fields plus this app's fixed app and
                // partner ids. The sign comes from the server unchanged.
                PayReq req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = "YOUR_WX_PARTNER_ID";
                req.prepayId = order.getPrepayid();
                req.nonceStr = order.getNoncestr();
                req.timeStamp = order.getTimestamp();
                req.packageValue = order.getPkg();
                req.sign = order.getSign();
                api.sendReq(req);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 支付宝方式
    private void zhiFu(final String info) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on a new
                // thread. Its result string is then posted to mHandler rather than handled on that
                // thread.
                PayTask alipay = new PayTask(SmilePointActivity.this);
                String result = alipay.pay(info, true);
                Log.e("result", result);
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
     * Message code that tags Alipay results posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread where
     * the result dialog can be shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // Status "9000" gives the success hint and "8000" gives the still-confirming
                    // hint. Any other value, including null, gives the failure hint.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showHint("支付成功,是否退出充值界面");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showHint("支付结果确认中,是否退出充值界面");
                    } else {
                        showHint("支付失败,是否退出充值界面");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The positive button closes this screen and the negative one reloads the data. The
     * isFinishing check stops a dialog from being shown on an activity that is already closing.
     */
    private void showHint(String title) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
        backDialog.setMessage(title);
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
            }
        });
        backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                getData();
            }
        });

        if (!isFinishing()) {
            backDialog.create().show();
        }

    }

    /**
     * Last WeChat pay code read from SPUtils in onResume.
     */
    private int mWeiErrCode;

    @Override
    public void onResume() {
        super.onResume();
        // Only -1, 0 and -2 show a hint: network failure, success and cancelled.
        mWeiErrCode = SPUtils.getWXPAYERROR(this);
        switch (mWeiErrCode) {
            case -1:
                showHint("网络异常，支付失败，是否退出充值界面");
                break;
            case 0:
                showHint("微信支付成功,是否退出充值界面");
                break;
            case -2:
                showHint("支付请求已取消，是否退出充值界面");
                break;
            default:
                break;
        }
        // Overwrites the stored code with 10, which matches no case. A later onResume then shows
        // no hint until a new WeChat result is stored.
        SPUtils.setWXPAYERROR(10, this);
    }

}
