/*
 * Lets the user write a text post with up to nine images and upload it. The image grid's adapter,
 * the picker options and selectMedia all share one selection list: the add button opens the album
 * picker with that list, the picker's result replaces its contents, and the delete button removes
 * entries from it. Tapping an image opens a preview. Publishing collects the paths of the selected
 * media and hands them, with the text, to an upload helper whose callback decides whether the
 * screen closes. The upload target comes from the "path" intent extra, with a fixed default when
 * it is empty.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mEditText;
    private String title;
    private String path;
    private LoadingDialog mLoadingDialog;
    private View overLay;
    /*****
     * 选择图片部分
     ******/
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    /**
     * Media type used to configure the picker and to drop returned items of any other type; 1 is
     * also the only value handled when an item is tapped.
     */
    private int selectType = 1;//选择类型图片
    // 选中结果集
    private List<LocalMedia> selectMedia = new ArrayList<>();
    // 最多可选图片数量
    private int maxSelect = 9;
    /**
     * A single options object reused by the grid adapter, the album picker and the preview; it is
     * refreshed before each picker launch.
     */
    private PictureConfig options = new PictureConfig();

    /*****
     * 标题部分
     ****/
    private TextView topTitle;
    private TextView bottomTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; it is set before the window is created.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        StatusBarUtil.StatusBarLightMode(this, true);
        setContentView(R.layout.activity_edit_photo);
        View barLay = findViewById(R.id.top);
        // The top view takes the status bar's height when that height is positive, so content
        // starts below the transparent bar.
        int barHight = StatusBarUtil.StatusBarHeight(this);
        if (barHight > 0) {
            ViewGroup.LayoutParams lp = barLay.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = barHight;
            barLay.setLayoutParams(lp);
        }
        PushAgent.getInstance(this).onAppStart();
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            path = getIntent().getStringExtra("path");
        }
        initView();
        initData();
        // The default upload path is applied after initView and initData, which don't read it; it
        // only has to be set before publishing.
        if (TextUtils.isEmpty(path))
            path = "https://app.example/m/d/add";
    }

    private void initView() {
        findViewById(R.id.base_cancel).setOnClickListener(this);
        findViewById(R.id.base_publish).setOnClickListener(this);
        topTitle = (TextView) findViewById(R.id.base_top_top_title);
        bottomTitle = (TextView) findViewById(R.id.base_top_bottom_title);
        // A missing title falls back to a string resource; the lower title shows the stored
        // nickname.
        if (TextUtils.isEmpty(title))
            setTopTitle(getString(R.string.edit_name));
        else
            setTopTitle(title);
        setBottomTitle(SPUtils.getUserNickName(EditPhotoActivity.this));
        mEditText = (EditText) findViewById(R.id.et_show_text);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Permissions are requested from initView, so the prompt appears as soon as the screen is
        // built.
        initPermission();
        mLoadingDialog = new LoadingDialog(this);
        overLay = findViewById(R.id.push_over_lay);
    }

    private void setBottomTitle(String name) {
        bottomTitle.setText(name);
    }

    private void setTopTitle(String name) {
        topTitle.setText(name);
    }

    private void initData() {
        // The grid shows four columns, and the adapter gets the same maximum of nine as the picker
        // options.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener, options);
        adapter.setSelectMax(maxSelect);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);
        options.setType(selectType);
        options.setMaxSelectNum(maxSelect);
        options.setSelectMedia(selectMedia);
        options.setCheckedBoxDrawable(R.drawable.checkbox_num_selector);
        options.setThemeStyle(ContextCompat.getColor(this,R.color.fragment_top));
        adapter.setOptions(options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择
        if (resultCode == RESULT_OK && requestCode == 88) {
            List<LocalMedia> medias = (List<LocalMedia>) data.getSerializableExtra("outputList");
            selectMedia.clear();
            selectMedia.addAll(medias);
            // 过滤掉类型不符的媒体
            Iterator<LocalMedia> iterator = selectMedia.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getType() != selectType) {
                    iterator.remove();
                }
            }
            if (selectMedia != null) {

                // Pushes the filtered selection back into the grid and redraws it.
                adapter.setOptions(options);
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_cancel:
                finish();
                break;
            case R.id.base_publish:
                // Publishing needs text or at least one image. Non-empty trimmed text publishes
                // directly, empty text publishes only when images are selected, and with neither a
                // toast is shown. The second argument is always null here.
                String mInputString = mEditText.getText().toString()
                        .trim();
                if (!TextUtils.isEmpty(mInputString)) {
                    publisDynamic(mInputString, null);
                } else {
                    if (selectMedia.size() == 0)
                        Toast.makeText(this, getString(R.string.no_content), Toast.LENGTH_SHORT).show();
                    else
                        publisDynamic(mInputString, null);
                }
                break;

        }
    }

    /**
     * 添加图片事件监听器
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 is the add button: the options are rebuilt from the current state so the
            // picker opens with the current selection and limit. Type 1 removes the item at
            // position from the shared list and refreshes the grid.
            switch (type) {
                case 0:
                    //图片选择
                    options.setType(selectType);
                    options.setMaxSelectNum(maxSelect);
                    options.setSelectMedia(selectMedia);
                    options.setCheckedBoxDrawable(R.drawable.checkbox_num_selector);
                    options.setThemeStyle(ContextCompat.getColor(EditPhotoActivity.this, R.color.fragment_top));
                    adapter.setOptions(options);
                    AlbumDirectoryActivity.startPhoto(EditPhotoActivity.this,options);
                    break;
                case 1:
                    // 删除图片
                    selectMedia.remove(position);
                    adapter.setList(selectMedia);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 图片item点击事件
     */
    private GridImageAdapter.OnItemClickListener onItemClickListener = new GridImageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // Only image selection (type 1) opens the preview. The selection is passed as both the
            // full list and the selected list, starting at the tapped position, and the picker's
            // style options are copied into extras.
            switch (selectType) {
                case 1:
                    // 预览图片
                    Intent intentImg = new Intent();
                    intentImg.putExtra("previewList", (Serializable) selectMedia);
                    intentImg.putExtra("previewSelectList", (Serializable) selectMedia);
                    intentImg.putExtra("position", position);
                    intentImg.putExtra("bottom_preview", true);
                    // The limit is written here as a literal, equal to maxSelect's value of nine.
                    intentImg.putExtra("MaxSelectNum", 9);
                    // 自定义配置项
                    intentImg.putExtra("backgroundColor", options.getThemeStyle());// 整个PictureSelector背景色调
                    intentImg.putExtra("cb_drawable", options.getCheckedBoxDrawable());// 图片选择按钮样式
                    intentImg.putExtra("checkedNum", options.isCheckNumMode()); // 是否有序号
                    intentImg.putExtra("completeColor", options.getCompleteColor());// 底部“完成那颗按钮背景你色”
                    intentImg.putExtra("previewBottomBgColor", options.getPreviewBottomBgColor());// 预览界面底部背景色调
                    intentImg.setClass(EditPhotoActivity.this, PreviewActivity.class);
                    startActivity(intentImg);
                    break;
                default:
                    break;
            }
        }
    };

    private void publisDynamic(String content, String tids) {
        // The loading dialog and overlay appear before the upload. The overlay is hidden again
        // only when the server returns a status other than 0 or 1, the one case where the screen
        // stays open for another try.
        mLoadingDialog.show();
        overLay.setVisibility(View.VISIBLE);
        // Only local file paths are sent, in the order the images appear in the selection.
        List<String> imgList = new ArrayList<>();
        for (LocalMedia media : selectMedia) {
            imgList.add(media.getPath());
        }
        UploadFileUtils fileUtils = new UploadFileUtils(path, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.dismiss();
                // Status 1 shows a success toast and closes the screen; status 0 shows the
                // server's message and also closes; any other status keeps the screen open. An
                // unparseable response or a network failure shows a message and closes.
                RequestResultData resultData = GsonUtils.getResult(responseInfo.result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        Toast.makeText(EditPhotoActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (resultData.getStatus() == 0) {
                        Toast.makeText(EditPhotoActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        overLay.setVisibility(View.GONE);
                        Toast.makeText(EditPhotoActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditPhotoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mLoadingDialog.dismiss();
                Toast.makeText(EditPhotoActivity.this, s, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // The text, image paths and tids are set first, then the second parameter set with fixed
        // values, and only then does the upload start, using the application context.
        fileUtils.setDyParams(content, imgList, tids);
        fileUtils.setDyParams(1, 0.0, 0.0, "");
        fileUtils.publisDy(getApplicationContext());
    }

    private void initPermission() {
        // From Android 6.0 on, permissions are asked at runtime. Only the coarse location check
        // decides: if it is not granted, location and both storage permissions are requested
        // together with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }
        }
    }
}
