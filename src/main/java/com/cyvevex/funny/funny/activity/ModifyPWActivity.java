/*
 * Changes the login password. onClick checks the three fields in order. push then sends the old
 * and new passwords, each passed through RASUtils.getPw, to the update endpoint. On status 1 the
 * new password is passed to SPUtils and the screen closes; any other outcome shows a message and
 * leaves the form as it is.
 */
package com.cyvevex.funny.funny.activity;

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
import com.cyvevex.funny.funny.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码：原密码、新密码（6到16位）、确认密码，加密后提交
 */
public class ModifyPWActivity extends BaseActivity {
    private final String TAG = ModifyPWActivity.class.getSimpleName();
    private EditText mEtOld, mEtNew, mEtRePw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_modify_pw, null);
        setMainView(mView);
        setMiddleTitle("修改密码");
        setShowBack(true);
        mEtOld = (EditText) mView.findViewById(R.id.modify_old_pw);
        mEtNew = (EditText) mView.findViewById(R.id.modify_new_pw);
        mEtRePw = (EditText) mView.findViewById(R.id.modify_re_pw);
        mView.findViewById(R.id.modify_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.modify_save) {
            // All three inputs are trimmed, so leading or trailing spaces never count toward the
            // length or the match.
            String pw = mEtOld.getText().toString().trim();
            String newPw = mEtNew.getText().toString().trim();
            String rePw = mEtRePw.getText().toString().trim();
            // Only the first failing check is shown, in this order: an empty old password, a new
            // password outside 6 to 16 characters, then a mismatch; for example, a 5-character new
            // password is rejected before the confirmation is compared.
            if (TextUtils.isEmpty(pw)) {
                Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
            } else if (newPw.length() < 6 || newPw.length() > 16) {
                Toast.makeText(this, getString(R.string.pass_input_error), Toast.LENGTH_SHORT).show();
            } else if (!newPw.equals(rePw)) {
                Toast.makeText(this, getString(R.string.setting_re_pw_error), Toast.LENGTH_SHORT).show();
            } else {
                push(pw, newPw);
            }
        }
    }

    /**
     * newPw is final so the success callback can store it.
     */
    private void push(String pw, final String newPw) {
        Map<String, String> map = new HashMap<>();
        // Each password goes into the map as the result of RASUtils.getPw, not as typed.
        map.put("pwd", RASUtils.getPw(pw));
        map.put("new_pwd", RASUtils.getPw(newPw));
        new RequestUtils(this, TAG, "https://mapp.service.example/m/u/updatePwd", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData mData = GsonUtils.getResult(result, RequestResultData.class);
                // A reply that does not parse and a failed request both show service_error; a
                // non-1 status shows the server's info text.
                if (null != mData) {
                    if (mData.getStatus() == 1) {
                        // 本机保存的登录密码换成新的
                        SPUtils.setUserPw(newPw, ModifyPWActivity.this);
                        Toast.makeText(ModifyPWActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ModifyPWActivity.this, mData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ModifyPWActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(ModifyPWActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
