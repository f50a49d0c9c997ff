/*
 * Lets the user edit a remark name for another user. The screen opens with the current remark from
 * the intent and the cursor at its end. The finish button posts the trimmed text together with the
 * target id. After any server reply or network failure the screen closes, and only a status of 1
 * sets RESULT_OK with the new remark for the caller.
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
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Description :编辑备注昵称
 */
public class UserRemarkActivity extends BaseActivity {

    private EditText mEtInput;
    /**
     * Target user's id from the intent extra "userID", sent as the fid field.
     */
    private String userId;
    private LoadingDialog mLoadingDialog;
    /**
     * Shown while the request runs and hidden again in both callbacks.
     */
    private View overLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_user_remark, null);
        setMainView(mView);
        String remark = getIntent().getStringExtra("remark");
        userId = getIntent().getStringExtra("userID");
        setShowBack(true);
        setRightTvText(R.string.wancehng);
        mEtInput = (EditText) mView.findViewById(R.id.et_nick_input);
        mView.findViewById(R.id.iv_input_delete).setOnClickListener(this);
        mEtInput.setText(remark);
        // isEmpty also covers a missing extra, so length is only read from a real string.
        if (!TextUtils.isEmpty(remark)) {
            mEtInput.setSelection(remark.length());
        }
        mLoadingDialog = new LoadingDialog(this);
        overLay = mView.findViewById(R.id.push_over_lay);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_publish://完成编辑按钮
                // Whitespace-only input counts as empty, so "  " shows the toast and sends
                // nothing.
                if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                    Toast.makeText(this, "备注内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    postRemark(mEtInput.getText().toString().trim());
                }
                break;
            case R.id.iv_input_delete://清空已存在的编辑框
                mEtInput.setText(null);
                break;
        }
    }

    /**
     * 获取提交的备注名称，发送网络请求
     */
    private void postRemark(final String remark) {
        mLoadingDialog.show();
        overLay.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        // Form fields: name is the trimmed remark and fid is the target user id.
        map.put("name", remark);
        map.put("fid", userId);
        new RequestUtils(this, UserRemarkActivity.class.getSimpleName(), "https://mapp.app.example/m/u/updateFollowName", Request.Method.POST, map,
                new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        mLoadingDialog.dismiss();
                        overLay.setVisibility(View.GONE);
                        RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                        if (resultData != null) {
                            // Status 1 counts as success and returns RESULT_OK (-1) with the new
                            // remark under "remark". Any other status shows the server's info text
                            // instead.
                            if (resultData.getStatus() == 1) {
                                Toast.makeText(UserRemarkActivity.this, "备注成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(UserRemarkActivity.this, SpaceActivity.class);
                                intent.putExtra("remark", remark);
                                setResult(-1, intent);
                            } else {
                                Toast.makeText(UserRemarkActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(UserRemarkActivity.this, "网络异常，备注失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        // finish runs after every reply, so a rejected or unparsable reply also
                        // closes the screen, without setting a result.
                        finish();
                    }

                    @Override
                    public void fail(VolleyError volleyError) {
                        // A network failure hides the dialog and overlay, shows a toast and closes
                        // without setting a result.
                        mLoadingDialog.dismiss();
                        overLay.setVisibility(View.GONE);
                        Toast.makeText(UserRemarkActivity.this, "网络异常，备注失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
