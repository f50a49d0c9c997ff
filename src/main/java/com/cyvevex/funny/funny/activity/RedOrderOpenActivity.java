/*
 * Lists everyone who received a red packet: the message id and year from the intent build the same
 * viewHb GET request as the single-packet screen but without rel_hb_id. The response's info fills
 * the sender header, and its whole record list is appended to items, which the RedDetailAdapter
 * shows in the ListView. The back button closes the screen and the top-right title opens the
 * record screen.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.RedDetailAdapter;
import com.cyvevex.funny.funny.model.RedReceivedata;
import com.cyvevex.funny.funny.model.RedSendInfo;
import com.cyvevex.funny.funny.model.RequestRedDetailData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class RedOrderOpenActivity extends AppCompatActivity implements View.OnClickListener{

    private final String TAG = RedOrderOpenActivity.class.getSimpleName();
    private String rel_msg_id;
    private String year;
    /**
     * The adapter is built on this very list, so changes to it show up after notifyDataSetChanged.
     */
    private List<RedReceivedata> items = new ArrayList<>();
    private ListView listview;
    private RedDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        setContentView(R.layout.activity_red_order_open);
        View topView = findViewById(R.id.top);
        int height = StatusBarUtil.StatusBarHeight(this);
        if (height > 0) {
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            topView.setLayoutParams(lp);
        }
        Intent intent = getIntent();
        if (intent != null){
            // The "red_id" extra supplies the rel_msg_id query value; missing extras stay null.
            rel_msg_id = intent.getStringExtra("red_id");
            year = intent.getStringExtra("year");
        }
        initView();
        getData();
    }

    private void initView(){
        findViewById(R.id.base_back).setOnClickListener(this);
        findViewById(R.id.base_top_right_title).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.show_all_list);
        mAdapter = new RedDetailAdapter(this, items);
        listview.setAdapter(mAdapter);
    }

    private void getData(){
        // Method 0 is Volley's GET; both values are put into the query string as they are.
        new RequestUtils(this, TAG, "https://im.funny.example/m/im/viewHb?rel_msg_id=" + rel_msg_id + "&year=" + year, 0, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestRedDetailData resultData = GsonUtils.getResult(result, RequestRedDetailData.class);
                // Three outcomes: parsed with data fills the screen, parsed without data shows the
                // server's info text, and unparsable shows the generic network toast.
                if (resultData != null && resultData.getData() != null){
                    setData(resultData.getData().getInfo());
                    // Records are appended and the adapter told to redraw; a second load would add
                    // them again rather than replace them.
                    items.addAll(resultData.getData().getRecList());
                    mAdapter.notifyDataSetChanged();
                }else if (resultData != null){
                    Toast.makeText(RedOrderOpenActivity.this,resultData.getInfo(),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(RedOrderOpenActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(RedOrderOpenActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setData(RedSendInfo info) {
        ImageLoader.loadImage((SimpleDraweeView) findViewById(R.id.space_user_icon),info.getSrc_header_path());
        ((TextView)findViewById(R.id.show_name)).setText(info.getSrc_nick_name());
        ((TextView)findViewById(R.id.show_hint)).setText(info.getTitle());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.base_back:
                finish();
                break;
            case R.id.base_top_right_title:
                startActivity(new Intent(this,RedRecordActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
        }
    }
}
