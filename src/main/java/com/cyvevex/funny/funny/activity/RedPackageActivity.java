/*
 * Lets the user send a red packet to the uid given in the intent: an amount field whose watcher
 * reverts edits above 200 or with more than two decimals, and an optional note that defaults to a
 * string resource. The send button POSTs to_uid, money and title to sendHb; on success it posts a
 * SendHBEvent with the returned message id and the note on the default EventBus and closes the
 * screen. strTemp, shared by the watcher's callbacks, holds the text as it was before the current
 * edit so the edit can be undone.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.event.SendHBEvent;
import com.cyvevex.funny.funny.model.RequestSendHbData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RedPackageActivity extends AppCompatActivity implements View.OnClickListener{

    private final String TAG = RedPackageActivity.class.getSimpleName();
    private String uid;
    private EditText moneyInput;
    private EditText noteInput;
    /**
     * Text of the amount field before the latest edit, captured in beforeTextChanged and used to
     * undo a rejected edit.
     */
    private String strTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        setContentView(R.layout.activity_red_package);
        View topView = findViewById(R.id.top);
        int height = StatusBarUtil.StatusBarHeight(this);
        if (height > 0) {
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            topView.setLayoutParams(lp);
        }
        if (getIntent() != null){
            uid = getIntent().getStringExtra("uid");
        }
        initView();
    }

    private void initView(){
        findViewById(R.id.base_back).setOnClickListener(this);
        findViewById(R.id.base_top_right_title).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        moneyInput = (EditText) findViewById(R.id.monet_input);
        noteInput = (EditText) findViewById(R.id.liuyan_input);
        // Revert input above 200 or with more than two decimal places
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strTemp = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is not a number, such as a lone ".", counts as 0 and so passes the
                // upper limit check.
                if (!TextUtils.isEmpty(s.toString())){
                    double amount;
                    try {
                        amount = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    // Example: typing a 1 after "20" gives 201, above 200, so the field goes back
                    // to "20", the cursor moves to its end and a toast explains the limit.
                    if (amount > 200){
                        String restore = strTemp;
                        // setText triggers the watcher again, whose beforeTextChanged overwrites
                        // strTemp with the rejected text, so strTemp is reset right after.
                        moneyInput.setText(restore);
                        strTemp = restore;
                        moneyInput.setSelection(restore.length());
                        Toast.makeText(RedPackageActivity.this, getString(R.string.red_input_money_max),Toast.LENGTH_SHORT).show();
                    }
                    // The substring starts at the dot and includes it, so a length above 3 means
                    // more than two decimals; for example "12.345" gives ".345", length 4, and the
                    // field reverts to "12.34".
                    if (s.toString().contains(".")){
                        String str = s.toString();
                        if (str.substring(str.indexOf(".")).length() > 3){
                            String restore = strTemp;
                            moneyInput.setText(restore);
                            strTemp = restore;
                            moneyInput.setSelection(restore.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_back:
                finish();
                break;
            case R.id.btn_send:
                // The trimmed text is sent as typed; apart from the watcher no number check is
                // done here.
                String money = moneyInput.getText().toString().trim();
                if (!TextUtils.isEmpty(money)){
                    String note = noteInput.getText().toString().trim();
                    // An empty note is replaced by the hint text, so the request always carries a
                    // title.
                    if (!TextUtils.isEmpty(note)){
                        sendHb(money,note);
                    }else{
                        sendHb(money,getString(R.string.red_liuyan_hint));
                    }
                }else{
                    Toast.makeText(this,"发送金额不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.base_top_right_title:
                startActivity(new Intent(this,RedRecordActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
        }
    }

    private void sendHb(final String money,final String note){
        Map<String,String> map = new HashMap<>();
        // The uid comes from the intent extra and is sent without a check.
        map.put("to_uid",uid);
        map.put("money",money);
        map.put("title",note);
        new RequestUtils(this, TAG, "https://im.funny.example/m/im/sendHb", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestSendHbData resultData = GsonUtils.getResult(result, RequestSendHbData.class);
                if (resultData != null){
                    // Status 0 means the server refused and its info text is shown; any other
                    // status is taken as success.
                    if (resultData.getStatus() == 0){
                        Toast.makeText(RedPackageActivity.this,resultData.getInfo(),Toast.LENGTH_SHORT).show();
                    }else{
                        // The event carries the new message id and the note actually sent, then
                        // the screen closes.
                        EventBus.getDefault().post(new SendHBEvent(resultData.getData().getMsg_id(),note));
                        finish();
                    }
                }else{
                    Toast.makeText(RedPackageActivity.this,"网络异常，红包发送失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(RedPackageActivity.this,"网络异常，红包发送失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
