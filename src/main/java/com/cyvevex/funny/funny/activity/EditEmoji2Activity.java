/*
 * Composes and publishes a post made of text, up to nine pictures and an optional topic. onCreate
 * sizes the status bar placeholder and reads a preselected topic, then initView and initData build
 * the views and the picture grid. The grid adapter, the album picker and the preview screen are
 * all driven from the selectMedia list and the options object. onActivityResult receives results
 * from the topic picker and the picture picker and either replaces the topic or rebuilds the
 * picture list. Publishing collects the picture paths and sends them with the text and topic id
 * through UploadFileUtils, and closes the screen on success.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.picture_select.FullyGridLayoutManager;
import com.cyvevex.funny.funny.picture_select.GridImageAdapter;
import com.cyvevex.funny.funny.picture_select.model.entity.LocalMedia;
import com.cyvevex.funny.funny.picture_select.model.ui.AlbumDirectoryActivity;
import com.cyvevex.funny.funny.picture_select.model.ui.PreviewActivity;
import com.cyvevex.funny.funny.picture_select.model.util.PictureConfig;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.utils.UploadFileUtils;
import com.cyvevex.funny.funny.widget.EditPublishLayout;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发动态：文字（可插表情）、最多九张图片、一个话题。
 * extra mSortData（SortData）是预先选好的话题；话题由SelectTopicActivity选择
 */
public class EditEmoji2Activity extends AppCompatActivity implements View.OnClickListener {

    // SelectTopicActivity选好话题时的结果码
    private final int CODE_TOPIC = 4;
    // 图片选择返回的请求码
    private final int CODE_PICTURE = 88;

    private EditText mEditText;
    private EditPublishLayout mPublishLayout;
    private TextView mTvTopic;
    private LoadingDialog mLoadingDialog;
    private View overLay;
    /**
     * The chosen topic; null means the post goes out with a null topic id, and showTopic clears
     * the label.
     */
    private SortData mTopic;

    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    private int selectType = 1;//选择类型图片
    /**
     * The picked pictures; it is handed to options and to the adapter, and every change to it is
     * followed by setList and notifyDataSetChanged so the grid redraws.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Limit of nine pictures, given to the adapter, to the picker options and to the preview
     * screen.
     */
    private int maxSelect = 9;
    private PictureConfig options = new PictureConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though the layout starts with
        // a text box.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        StatusBarUtil.StatusBarLightMode(this, true);
        setContentView(R.layout.activity_edit_emoji2);
        // The top view sits under the transparent status bar and is stretched to the status bar
        // height so the content starts below it; when the reported height is 0 or less, the layout
        // size is kept.
        View barLay = findViewById(R.id.top);
        int barHight = StatusBarUtil.StatusBarHeight(this);
        if (barHight > 0) {
            ViewGroup.LayoutParams lp = barLay.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = barHight;
            barLay.setLayoutParams(lp);
        }
        PushAgent.getInstance(this).onAppStart();
        if (getIntent() != null) {
            // Without the extra, mTopic stays null and the topic label is empty.
            mTopic = (SortData) getIntent().getSerializableExtra("mSortData");
        }
        // initView must run before initData, because initData uses the recyclerView that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.base_cancel).setOnClickListener(this);
        findViewById(R.id.base_publish).setOnClickListener(this);
        ((TextView) findViewById(R.id.base_top_top_title)).setText(getString(R.string.edit_name));
        ((TextView) findViewById(R.id.base_top_bottom_title)).setText(SPUtils.getUserNickName(this));
        mEditText = (EditText) findViewById(R.id.et_show_text);
        mPublishLayout = (EditPublishLayout) findViewById(R.id.edit_publish_layout);
        findViewById(R.id.et_topic_layout).setOnClickListener(this);
        mTvTopic = (TextView) findViewById(R.id.et_topic_result);
        showTopic();
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        mLoadingDialog = new LoadingDialog(this);
        overLay = findViewById(R.id.push_over_lay);
    }

    private void initData() {
        // A vertical grid with four cells per row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener, options);
        adapter.setSelectMax(maxSelect);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);
        // The adapter is created with options before setOptions fills them, so options are given
        // to the adapter again afterwards with type, limit and selection set.
        setOptions();
        adapter.setOptions(options);
    }

    private void setOptions() {
        options.setType(selectType);
        options.setMaxSelectNum(maxSelect);
        options.setSelectMedia(selectMedia);
        options.setCheckedBoxDrawable(R.drawable.checkbox_num_selector);
        options.setThemeStyle(ContextCompat.getColor(this, R.color.fragment_top));
    }

    /**
     * Wraps the topic name in '#'; for example, a topic named Cats shows "#Cats#".
     */
    private void showTopic() {
        if (mTopic != null) {
            mTvTopic.setText("#" + mTopic.getName() + "#");
        } else {
            mTvTopic.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back without an intent changes neither the topic nor the pictures.
        if (data == null) {
            return;
        }
        // This branch tests only the result code, so any returned result with code 4 is read as a
        // topic, whatever the request code was.
        if (resultCode == CODE_TOPIC) {
            // 选好的话题
            mTopic = (SortData) data.getSerializableExtra("item");
            showTopic();
        } else if (resultCode == RESULT_OK && requestCode == CODE_PICTURE) {
            // The list returned by the picker replaces the whole selection instead of being
            // appended to it.
            List<LocalMedia> medias = (List<LocalMedia>) data.getSerializableExtra("outputList");
            selectMedia.clear();
            selectMedia.addAll(medias);
            // 只要图片
            Iterator<LocalMedia> iterator = selectMedia.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getType() != selectType) {
                    iterator.remove();
                }
            }
            // Options are passed again before the new list, then the grid is redrawn.
            adapter.setOptions(options);
            adapter.setList(selectMedia);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_cancel:
                finish();
                break;
            case R.id.et_topic_layout:
                startActivityForResult(new Intent(this, SelectTopicActivity.class), CODE_TOPIC);
                break;
            case R.id.base_publish:
                // Publishing needs text or at least one picture; text that is blank or only
                // whitespace, with no pictures, only brings up the no_content toast.
                String content = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content) && selectMedia.size() == 0) {
                    Toast.makeText(this, getString(R.string.no_content), Toast.LENGTH_SHORT).show();
                } else {
                    publishDynamic(content, mTopic == null ? null : mTopic.getId());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 表情面板开着时先关面板
        if (!mPublishLayout.hideFaceView()) {
            super.onBackPressed();
        }
    }

    /**
     * The adapter reports type 0 for the add cell, which opens the album, and type 1 for a delete,
     * which removes the picture at that position.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                case 0:
                    // 选图片
                    setOptions();
                    adapter.setOptions(options);
                    AlbumDirectoryActivity.startPhoto(EditEmoji2Activity.this, options);
                    break;
                case 1:
                    // 删除图片
                    selectMedia.remove(position);
                    adapter.setList(selectMedia);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private GridImageAdapter.OnItemClickListener onItemClickListener = new GridImageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // 预览图片
            Intent intentImg = new Intent(EditEmoji2Activity.this, PreviewActivity.class);
            // The same selection list is passed as both the list to preview and the selected list,
            // with the tapped position as the starting page.
            intentImg.putExtra("previewList", (Serializable) selectMedia);
            intentImg.putExtra("previewSelectList", (Serializable) selectMedia);
            intentImg.putExtra("position", position);
            intentImg.putExtra("bottom_preview", true);
            intentImg.putExtra("MaxSelectNum", maxSelect);
            intentImg.putExtra("backgroundColor", options.getThemeStyle());
            intentImg.putExtra("cb_drawable", options.getCheckedBoxDrawable());
            intentImg.putExtra("checkedNum", options.isCheckNumMode());
            intentImg.putExtra("completeColor", options.getCompleteColor());
            intentImg.putExtra("previewBottomBgColor", options.getPreviewBottomBgColor());
            startActivity(intentImg);
        }
    };

    /**
     * 发布到 /m/d/add：文字、图片、话题id（tids）。成功后关闭，失败可以再发
     */
    private void publishDynamic(String content, String tids) {
        // The dialog and the overlay stay up until onSuccess or onFailure hides them.
        mLoadingDialog.show();
        overLay.setVisibility(View.VISIBLE);
        // Only the local file path of each picture is sent, in selectMedia order.
        List<String> imgList = new ArrayList<>();
        for (LocalMedia media : selectMedia) {
            imgList.add(media.getPath());
        }
        UploadFileUtils fileUtils = new UploadFileUtils("https://app.example/m/d/add", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.hide();
                overLay.setVisibility(View.GONE);
                // A reply that does not parse (null) shows a network error; status 1 shows success
                // and closes the screen; any other status shows the server's info text, and the
                // screen stays open for another try.
                RequestResultData resultData = GsonUtils.getResult(responseInfo.result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        Toast.makeText(EditEmoji2Activity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(EditEmoji2Activity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditEmoji2Activity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mLoadingDialog.hide();
                overLay.setVisibility(View.GONE);
                // Shows the failure text from the callback; the draft is kept.
                Toast.makeText(EditEmoji2Activity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
        // Two setDyParams overloads are applied before publisDy starts the upload: one with the
        // text, picture paths and topic id, and one with the fixed values 1, 0.0, 0.0 and an empty
        // string.
        fileUtils.setDyParams(content, imgList, tids);
        fileUtils.setDyParams(1, 0.0, 0.0, "");
        fileUtils.publisDy(getApplicationContext());
    }
}
