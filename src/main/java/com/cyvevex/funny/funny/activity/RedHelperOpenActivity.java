/*
 * Shows one red packet opened from a message: ids taken from the intent build a viewHb GET
 * request, the sender header and button come from the response's info, and the amount and remark
 * come from the first received record if there is one. setData stores the info in myInfo, which
 * onClick later reads to decide where the action button jumps. The other buttons close the screen,
 * open the red packet record screen or open MoneyBagActivity.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.RedReceivedata;
import com.cyvevex.funny.funny.model.RedSendInfo;
import com.cyvevex.funny.funny.model.RequestRedDetailData;
import com.cyvevex.funny.funny.utils.BumJumpUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;

public class RedHelperOpenActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = RedHelperOpenActivity.class.getSimpleName();
    private String rel_msg_id;
    private String year;
    private String rel_hb_id;
    private String hide;
    private RedSendInfo myInfo;
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a transparent status bar the content would start under it, so the top spacer view
        // is sized to the status bar height; when the height is not positive the layout's own size
        // is kept.
        StatusBarUtil.transparentStatus(this);
        setContentView(R.layout.activity_red_helper_open);
        View topView = findViewById(R.id.top);
        int height = StatusBarUtil.StatusBarHeight(this);
        if (height > 0) {
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            topView.setLayoutParams(lp);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is read under the key "red_id" but used as rel_msg_id in the request; a
            // missing extra stays null and string concatenation turns it into the text "null" in
            // the URL.
            rel_msg_id = intent.getStringExtra("red_id");
            year = intent.getStringExtra("year");
            rel_hb_id = intent.getStringExtra("rel_hb_id");
            hide = intent.getStringExtra("hide");
        }
        initView();
        getData();
    }

    private void initView() {
        findViewById(R.id.base_back).setOnClickListener(this);
        findViewById(R.id.base_top_right_title).setOnClickListener(this);
        // Any non-empty "hide" value removes the link to the record screen; the value itself is
        // not checked.
        if (!TextUtils.isEmpty(hide)) {
            findViewById(R.id.base_top_right_title).setVisibility(View.GONE);
        }
        findViewById(R.id.inter).setOnClickListener(this);
        btn = (Button) findViewById(R.id.btn_send);
        btn.setOnClickListener(this);
    }

    private void getData() {
        String path ;
        // rel_hb_id is appended only when present, so both URLs carry rel_msg_id and year.
        if (TextUtils.isEmpty(rel_hb_id)){
            path = "https://im.funny.example/m/im/viewHb?rel_msg_id=" + rel_msg_id + "&year=" + year;
        }else{
            path = "https://im.funny.example/m/im/viewHb?rel_msg_id=" + rel_msg_id + "&year=" + year + "&rel_hb_id=" + rel_hb_id;
        }
        new RequestUtils(this, TAG, path, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestRedDetailData resultData = GsonUtils.getResult(result, RequestRedDetailData.class);
                if (resultData != null) {
                    // Only a null data object counts as a failure here. The first record is shown
                    // only when getRecList() has an entry.
                    if (resultData.getData() != null) {
                        setData(resultData.getData().getInfo());
                        if (!resultData.getData().getRecList().isEmpty()) {
                            setData(resultData.getData().getRecList().get(0));
                        }
                    } else {
                        Toast.makeText(RedHelperOpenActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RedHelperOpenActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(RedHelperOpenActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves the info for the button handler, then fills the header; the button appears only with a
     * non-empty label, and is_take 0 shows the fail layout while any other value shows the success
     * layout, neither being hidden here.
     */
    private void setData(RedSendInfo info) {
        myInfo = info;
        ImageLoader.loadImage((SimpleDraweeView) findViewById(R.id.space_user_icon), info.getSrc_header_path());
        ((TextView) findViewById(R.id.show_name)).setText(info.getSrc_nick_name());
        ((TextView) findViewById(R.id.show_hint)).setText(info.getTitle());
        if (!TextUtils.isEmpty(info.getBtn_name())) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(info.getBtn_name());
        } else {
            btn.setVisibility(View.GONE);
        }
        if (info.getIs_take() == 0) {
            findViewById(R.id.fail_lay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.success_lay).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overload for a received record: it fills only the amount and remark views, leaving the
     * header from the info untouched.
     */
    private void setData(RedReceivedata data) {
        ((TextView) findViewById(R.id.show_money)).setText(data.getMoney());
        ((TextView) findViewById(R.id.hint_reamrk)).setText(data.getRemark());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.btn_send:
                // Jumps only when a response has arrived and go_type is non-empty and not "empty";
                // before that myInfo is null and taps do nothing.
                if (myInfo != null && !TextUtils.isEmpty(myInfo.getGo_type()) && !"empty".equals(myInfo.getGo_type())) {
                    BumJumpUtils.jump(this, myInfo);
                }
                break;
            case R.id.base_top_right_title:
                startActivity(new Intent(this, RedRecordActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.inter:
                startActivity(new Intent(this,MoneyBagActivity.class));
                break;
        }
    }
}
