/*
 * Binds a WeChat account as a payout account: the user enters a real name and a payment password,
 * WeChat authorization through UMShareAPI supplies the account id, and bindWei posts all three to
 * the server. Control runs onClick, then doOauthVerify, then umAuthListener.onComplete, then
 * bindWei, then the request callback. The name and pw fields carry the input across the
 * asynchronous authorization step. A successful bind opens OutMoneyWeiActivity with the amount
 * this screen received. The UMShareAPI lifecycle forwarding at the end keeps the authorization
 * flow working across activity results and state saves.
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RASUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

/***
 * 微信绑定
 */

public class BindWeiXinActivity extends BaseActivity {

    private EditText mEtName;
    private EditText mEtPw;

    /**
     * Amount read from the "money" extra, 0.0 when it is absent; it is only passed on to the next
     * screen after a successful bind.
     */
    private double mMoney;
    /**
     * Kept as fields rather than locals because authorization finishes later in umAuthListener,
     * which reads them; a second click before that overwrites both values.
     */
    private String name;
    private String pw;

    private final String TAG = BindWeiXinActivity.class.getSimpleName();

    /**
     * Receives the outcome of the WeChat authorization started in onClick; only onComplete goes on
     * to the server request, and error and cancel just show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A null result map ends the flow silently, with no request and no message.
            if (map != null) {
                // The "uid" entry becomes the bound account; if the key is missing, null is passed
                // on as the account.
                String openId = map.get("uid");
                bindWei(openId,name,pw);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "微信授权失败", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "取消授权", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mMoney = getIntent().getDoubleExtra("money", 0.0);
        }
        initView();
    }

    private void initView() {
        // Inflates the form and installs it in the shell supplied by BaseActivity, with a title
        // and a back button.
        View mView = View.inflate(this, R.layout.activity_bind_wei_xin, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.bind_weixin));
        setShowBack(true);

        View mBind = mView.findViewById(R.id.push);
        // Clicks on the bind button come back to this activity's onClick.
        mBind.setOnClickListener(this);

        mEtName = (EditText) mView.findViewById(R.id.et_name_input);
        mEtPw = (EditText) mView.findViewById(R.id.et_pw_input);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.push:
                // Inputs are trimmed first, so surrounding spaces do not count toward emptiness or
                // length.
                name = mEtName.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    pw = mEtPw.getText().toString().trim();
                    // Accepts 6 to 16 characters inclusive: "12345" (5) fails, "123456" (6)
                    // passes, and a 17-character password fails.
                    if (!TextUtils.isEmpty(pw) && (pw.length() > 5) && (pw.length() < 17)) {
                        // The server request is not sent here; it is sent only after authorization
                        // succeeds and onComplete calls bindWei.
                        UMShareAPI.get( this ).doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                    } else {
                        Toast.makeText(this, getString(R.string.point_exchange_no_pw), Toast
                                .LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.bind_real_name_hint), Toast
                            .LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * 绑定微信
     *
     * @param account  微信openid
     * @param name  姓名
     * @param  pw 支付密码
     */
    private void bindWei(String account, String name,String pw) {
        // b_type "wx" marks the account as WeChat; the Alipay screen posts to the same endpoint
        // with "alipay".
        Map<String, String> map = new HashMap<>();
        map.put("b_type", "wx");
        map.put("account", account);
        map.put("real_name",name);
        // The password is not sent as typed; it goes through RASUtils.getPw first.
        map.put("pay_pwd", RASUtils.getPw(pw));

        // Constructing RequestUtils issues the POST; no reference is kept, and the outcome arrives
        // only through the callback.
        new RequestUtils(this, TAG, "https://app-server.example/m/w/bind_account", Request.Method.POST,
                map, new RequestUtils.RequestCallback() {

            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData
                        .class);
                // A null result means the response body could not be parsed into
                // RequestResultData.
                if (resultData != null) {
                    // Only status 1 counts as success; any other status shows the server's info
                    // text in a dialog.
                    if (resultData.getStatus() == 1) {
                        Toast.makeText(BindWeiXinActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(BindWeiXinActivity.this, OutMoneyWeiActivity.class);
                        intent.putExtra("money", mMoney);
                        startActivity(intent);
                        // Finishing removes the bind form, so back from the payout screen does not
                        // return here.
                        finish();
                    } else {
                        showHint(resultData.getInfo());
                    }
                } else {
                    Toast.makeText(BindWeiXinActivity.this,"绑定失败",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(BindWeiXinActivity.this,"绑定失败",Toast.LENGTH_SHORT).show();

            }
        }
        );
    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of its two buttons.
     */
    private void showHint(final String title) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
        backDialog.setMessage(title);
        backDialog.setCancelable(false);

        backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                // The next step depends on the message text: a message containing "身份认证" sends the
                // user to AuthenticationActivity, and any other message only closes the dialog.
                if (title != null && title.contains("身份认证")) {
                    startActivity(new Intent(BindWeiXinActivity.this, AuthenticationActivity.class));
                    finish();
                }
            }
        });

        backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        // The response can arrive after the activity has started finishing, and showing a dialog
        // for a finishing activity can throw.
        if (!isFinishing()) {
            backDialog.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEtName != null) {
            mEtName = null;
        }
        if (mEtPw != null) {
            mEtPw = null;
        }
        // Releases UMShareAPI resources held for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The WeChat authorization result comes back as an activity result, and it reaches
        // umAuthListener only through this forwarding.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI save its own state along with the activity's.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }
}
