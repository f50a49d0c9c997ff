/*
 * Screen for composing a post of text plus either up to nine images or one video, in a chosen
 * category, and sending it. onCreate reads the post kind and the category's allow flags from the
 * launching Intent, then initView fills in defaults and wires the media grid. Results from the
 * camera, the category picker, the video recorder and the album picker are all merged into the
 * shared selectMedia list, which the grid adapter, the picker options and the publish dialog read.
 * On confirm, the type of the first selected item picks the upload path: text or images go through
 * UploadFileUtils behind a loading dialog and overlay, while a video goes to PublishVideoUtils, is
 * logged in the local database and the screen jumps to MainActivity.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.SortData;
import com.cyvevex.funny.funny.model.database.PubishVideoItem;
import com.cyvevex.funny.funny.picture_select.FullyGridLayoutManager;
import com.cyvevex.funny.funny.picture_select.GridImageAdapter;
import com.cyvevex.funny.funny.picture_select.model.entity.LocalMedia;
import com.cyvevex.funny.funny.picture_select.model.ui.AlbumDirectoryActivity;
import com.cyvevex.funny.funny.picture_select.model.ui.PreviewActivity;
import com.cyvevex.funny.funny.picture_select.model.util.PictureConfig;
import com.cyvevex.funny.funny.suipai.TGXRecordVideoActivity;
import com.cyvevex.funny.funny.utils.BitmapUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.PublishVideoUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.utils.UploadFileUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.PublishCheckDialog;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EditPublish2Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Values of the "SORT" Intent extra. SUIPAI (7) makes onCreate open the video recorder at
     * once.
     */
    public static final int IMAGE = 1;
    public static final int JOKE = 2;
    public static final int SUIPAI = 7;
    public static final int VIDEO = 0;
    private int sort;
    /**
     * Request code for the category picker. CODE_SUI_PAI is the request code for the recorder; it
     * shares the value 7 with SUIPAI.
     */
    private final int CODE_SORT = 6;
    private final int CODE_SUI_PAI = 7;
    private String mSortId;
    private String mSortName;
    private ImageView mCarmera;
    private ImageView mVideo;
    private ImageView mPhoteAlbum;
    private TextView mTvSortSelect;
    private EditText mEditText;
    private LoadingDialog mLoadingDialog;
    private UploadFileUtils fileUtils;
    private View overLay;
    private String allow_video; // 是否允许发布视频
    private String allow_img;   // 是否允许发布图片
    private Bitmap bitmap;
    private TextView topTitle;
    private TextView bottomTitle;
    private View hintLay;
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    /**
     * 1 means image mode and 2 means video mode. These match LocalMedia types, so the value both
     * filters album results and picks the preview screen.
     */
    private int selectType = 1;
    /**
     * Every add, remove and clear in this class changes this list in place and then hands it to
     * the adapter again. The list therefore holds the current selection at all times.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private int maxSelect = 9;   // 可选的最大数量
    private PictureConfig options = new PictureConfig();
    /**
     * Built on the first publish click and reused after that. Its confirm handler reads the text
     * and the selection at the moment of the click, not when the dialog was built.
     */
    private PublishCheckDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed when the screen opens, even
        // though the page has an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        StatusBarUtil.StatusBarLightMode(this, true);
        setContentView(R.layout.activity_edit_publish2);
        View barLay = findViewById(R.id.top);
        int barHight = StatusBarUtil.StatusBarHeight(this);
        // The top placeholder view is resized to the status bar height only when that height is
        // known. Otherwise it keeps its layout size.
        if (barHight > 0) {
            ViewGroup.LayoutParams lp = barLay.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = barHight;
            barLay.setLayoutParams(lp);
        }
        // 推送统计分析
        PushAgent.getInstance(this).onAppStart();

        //获取发布的类型
        Intent intent = getIntent();
        if (intent != null) {
            // With no "SORT" extra the screen falls back to 1, which is IMAGE.
            sort = intent.getIntExtra("SORT", 1);
            // The recorder starts here, but the rest of onCreate still runs underneath it. The
            // recorded path comes back in onActivityResult under CODE_SUI_PAI.
            if (sort == SUIPAI) {
                Intent intentSuipai = new Intent(this, TGXRecordVideoActivity.class);
                startActivityForResult(intentSuipai, CODE_SUI_PAI);
            }
            // 获取指定的分类
            mSortId = intent.getStringExtra("sortId");
            // 获取分类名称
            mSortName = intent.getStringExtra("sortName");
            // 获取指定分区的可否发布图片和视频
            allow_img = intent.getStringExtra("allow_img");
            // initView passes both flags to setCanClick, which calls equals on them. The launcher
            // must therefore supply "allow_img" and "allow_video".
            allow_video = intent.getStringExtra("allow_video");
        }
        initView();

        // One upload helper is built per screen and reused for every text or image post. This
        // callback runs once publshWork finishes.
        fileUtils = new UploadFileUtils("https://mapp.funny-app.example/m/c/add", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                RequestResultData result = GsonUtils.getResult(responseInfo.result, RequestResultData.class);
                if (result != null) {
                    // Status 1 closes the dialog and the screen, and status 0 hides the dialog and
                    // shows the server's message. Any other status leaves the loading dialog and
                    // overlay showing.
                    if (result.getStatus() == 1) {
                        // 发布成功
                        Toast.makeText(EditPublish2Activity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        mLoadingDialog.dismiss();
                        finish();
                    } else if (result.getStatus() == 0) {
                        // 发布失败
                        mLoadingDialog.hide();
                        overLay.setVisibility(View.GONE);
                        Toast.makeText(EditPublish2Activity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mLoadingDialog.hide();
                    overLay.setVisibility(View.GONE);
                    Toast.makeText(EditPublish2Activity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The library's failure message is shown as is, then the loading UI is hidden so
                // the user can try again.
                Toast.makeText(EditPublish2Activity.this, s, Toast.LENGTH_SHORT).show();
                mLoadingDialog.hide();
                overLay.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        // The hint overlay appears only for video posts, and only on the first run. The flag is
        // cleared right away, so later visits skip it even if the hint is never tapped.
        if (SPUtils.getFirstRun("EditPublish2Activity", this) && sort == VIDEO) {
            SPUtils.setFirstRun(false, "EditPublish2Activity", this);
            hintLay = findViewById(R.id.push_hint);
            hintLay.setVisibility(View.VISIBLE);
            hintLay.setOnClickListener(this);
        }
        // 返回按钮和发布按钮
        findViewById(R.id.base_cancel).setOnClickListener(this);
        findViewById(R.id.base_publish).setOnClickListener(this);
        topTitle = (TextView) findViewById(R.id.base_top_top_title);
        bottomTitle = (TextView) findViewById(R.id.base_top_bottom_title);
        // A category passed in by the launcher keeps its own id and name, and the title becomes
        // the app name. Otherwise the defaults come from sort: video and SUIPAI switch to video
        // mode with a limit of one item, while IMAGE and JOKE stay in image mode. Any other sort
        // value leaves mSortId and mSortName unset.
        if (!TextUtils.isEmpty(mSortId)) {
            setTopTitle(getString(R.string.app_name));
        } else {
            if (sort == VIDEO || sort == SUIPAI) {
                setTopTitle(getString(R.string.edit_shipin));
                mSortName = "搞笑视频";
                mSortId = "2";
                selectType = 2;
                maxSelect = 1;
            } else if (sort == IMAGE) {
                setTopTitle(getString(R.string.edit_tupian));
                mSortName = "搞笑图片";
                mSortId = "3";
            } else if (sort == JOKE) {
                setTopTitle(getString(R.string.edit_duanzi));
                mSortName = "搞笑段子";
                mSortId = "4";
            }
        }
        // Uses the user nickname when the stored nick name is empty.
        if (TextUtils.isEmpty(SPUtils.getNickName(this))) {
            setBottomTitle(SPUtils.getUserNickName(this));
        } else {
            setBottomTitle(SPUtils.getNickName(this));
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // 添加指定的分类
        RelativeLayout mSelectLayout = (RelativeLayout) findViewById(R.id.et_select_layout);
        mSelectLayout.setOnClickListener(this);
        mTvSortSelect = (TextView) findViewById(R.id.et_select_result);
        mTvSortSelect.setText(mSortName);
        // 编辑框
        mEditText = (EditText) findViewById(R.id.et_publish_text);
        mPhoteAlbum = (ImageView) findViewById(R.id.et_sort_img);
        mPhoteAlbum.setOnClickListener(this);
        mCarmera = (ImageView) findViewById(R.id.et_sort_camera);
        mCarmera.setOnClickListener(this);
        mVideo = (ImageView) findViewById(R.id.et_sort_video);
        mVideo.setOnClickListener(this);
        // Must run after recyclerView is assigned above, because setCanClick changes the grid's
        // visibility.
        setCanClick(allow_img, allow_video);

        // Both views must exist before any publish call, because the publish methods and the
        // upload callback show and hide them.
        mLoadingDialog = new LoadingDialog(this);
        overLay = findViewById(R.id.push_over_lay);

        // Four-column vertical grid for the selected thumbnails plus the add tile.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener, options);
        adapter.setSelectMax(maxSelect);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);
        // The selection list is put into options after the adapter is built, so options is handed
        // to the adapter again here.
        options.setSelectMedia(selectMedia);
        adapter.setOptions(options);
    }

    private void setBottomTitle(String name) {
        bottomTitle.setText(name);
    }

    private void setTopTitle(String name) {
        topTitle.setText(name);
    }

    /**
     * "1" means allowed. Each icon gets its highlighted or its greyed image, and the grid is
     * hidden, though it keeps its space, when neither media kind is allowed.
     */
    private void setCanClick(String allowImg, String allowVideo) {
        mPhoteAlbum.setImageResource(allowImg.equals("1") ? R.mipmap.picture_icon_hl : R.mipmap.picture_icon_un);
        mCarmera.setImageResource(allowImg.equals("1") ? R.mipmap.photo_icon_hl : R.mipmap.photo_icon_un);
        mVideo.setImageResource(allowVideo.equals("1") ? R.mipmap.vedio_icon_hl : R.mipmap.vedio_icon_un);
        recyclerView.setVisibility(allowImg.equals("1") || allowVideo.equals("1") ? View.VISIBLE : View.INVISIBLE);
        // Reads the allow_img field rather than the allowImg parameter. Both callers make these
        // equal: initView passes the field, and the CODE_SORT branch sets the field before
        // calling. The selection is cleared when the category allows neither kind.
        if (allowVideo.equals("0") && allow_img.equals("0") && selectMedia != null) {
            selectMedia.clear();
        }
        // Turning off clickability stops taps on greyed icons from reaching onClick.
        mPhoteAlbum.setClickable(allowImg.equals("1"));
        mCarmera.setClickable(allowImg.equals("1"));
        mVideo.setClickable(allowVideo.equals("1"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera app that writes to a file supplied by BitmapUtils.openCamera returns no Intent,
        // so that result arrives in the else branch below and is read from opemCameraPath. A
        // non-null Intent may carry a thumbnail Bitmap under "data", which has to be written to
        // a file first; without one, opemCameraPath is read instead.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case CODE_CAMERA:// 调用摄像头拍摄成功
                        // The camera may return a small thumbnail under "data". When present, it
                        // is written to a file and that path is used instead of opemCameraPath.
                        bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
                        // 生成可供显示的图片
                        String imagePath = bitmap != null ? BitmapUtils.writeBitmap(bitmap) : opemCameraPath;
                        File file = new File(imagePath);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        // The first ten digits of the millisecond clock give whole seconds; for
                        // example 1234567890123 becomes 1234567890. The same number fills both
                        // duration fields of this image item.
                        int duration = Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(0, 10));

                        // Type 1 marks the item as an image.
                        LocalMedia media = new LocalMedia(imagePath, duration, duration, 1);
                        selectMedia.add(media);
                        adapter.setList(selectMedia);
                        adapter.notifyDataSetChanged();
                        break;
                    // Picking a category replaces the id, the name and both allow flags, then
                    // refreshes the icons through setCanClick.
                    case CODE_SORT:
                        SortData sortData = (SortData) data.getSerializableExtra("sortData");
                        mSortName = sortData.getName();
                        mSortId = sortData.getId();
                        this.allow_img = sortData.getAllow_img();
                        this.allow_video = sortData.getAllow_video();
                        setCanClick(sortData.getAllow_img(), sortData.getAllow_video());
                        mTvSortSelect.setText(mSortName);
                        break;
                    case CODE_SUI_PAI:
                        // The recorder returns a single path under "videoPath".
                        List<String> list = new ArrayList<>();
                        list.add(data.getStringExtra("videoPath"));
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        String durationText;
                        try {
                            mmr.setDataSource(list.get(0));
                            durationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        } finally {
                            try {
                                mmr.release();
                            } catch (Exception ignored) {
                            }
                        }
                        // METADATA_KEY_DURATION is a millisecond count returned as a string, or
                        // null when absent, which gives 0. Type 2 marks the item as a video.
                        int durationVideo = durationText != null ? Integer.parseInt(durationText) : 0;
                        LocalMedia mediaVideo = new LocalMedia(list.get(0), durationVideo, durationVideo, 2);
                        selectMedia.add(mediaVideo);
                        adapter.setList(selectMedia);
                        adapter.notifyDataSetChanged();
                        break;
                    // The result under request code 88 carries an "outputList" of LocalMedia. That
                    // list replaces the current selection completely rather than adding to it.
                    case 88:
                        List<LocalMedia> medias = (List<LocalMedia>) data.getSerializableExtra("outputList");
                        selectMedia.clear();
                        selectMedia.addAll(medias);
                        // 去掉与当前选择类型不同的媒体
                        Iterator<LocalMedia> mediaIterator = selectMedia.iterator();
                        while (mediaIterator.hasNext()) {
                            if (mediaIterator.next().getType() != selectType) {
                                mediaIterator.remove();
                            }
                        }
                        if (selectMedia != null) {
                            adapter.setOptions(options);
                            adapter.setList(selectMedia);
                            adapter.notifyDataSetChanged();
                        }
                }
            }
        } else {
            // Reached only when the Intent is null, so the photo is read from the path saved by
            // startCamera. The seconds stamp is made the same way as in the branch above.
            if (resultCode == RESULT_OK && requestCode == CODE_CAMERA) {// 调用摄像头拍摄成功
                File file = new File(opemCameraPath);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                int duration = Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(0, 10));
                LocalMedia media = new LocalMedia(opemCameraPath, duration, duration, 1);
                selectMedia.add(media);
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
            // The confirm handler checks the input when it is clicked, not when the dialog is
            // opened.
            case R.id.base_publish://点击了发布的按钮
                if (dialog == null) {
                    dialog = new PublishCheckDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Toast.makeText(EditPublish2Activity.this, "正在发布中.....", Toast.LENGTH_SHORT).show();
                            // A post is refused only when the trimmed text is empty and nothing is
                            // selected. Text alone is enough to publish.
                            if (TextUtils.isEmpty(mEditText.getText().toString().trim()) && selectMedia.size() == 0) {
                                Toast.makeText(EditPublish2Activity.this, "不可为空吆！", Toast.LENGTH_SHORT).show();
                            } else {
                                if (selectMedia.size() == 0) {  // 无图片 视频
                                    publish(mEditText.getText().toString().trim());
                                } else if (selectMedia.get(0).getType() == 1) {
                                    List<String> imgList = new ArrayList<>();
                                    for (LocalMedia media1 : selectMedia
                                            ) {
                                        imgList.add(media1.getPath());
                                    }
                                    // Comparing against the literal "0" means a missing flag is
                                    // treated as allowed.
                                    if ("0".equals(allow_img)) {
                                        Toast.makeText(EditPublish2Activity.this, "\"" + mSortName + "\"不支持添加图片", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    } else {
                                        publish(mEditText.getText().toString().trim(), imgList);
                                    }
                                } else {
                                    if ("0".equals(allow_video)) {
                                        Toast.makeText(EditPublish2Activity.this, "\"" + mSortName + "\"不支持添加视频", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    } else {
                                        // In video mode only the first selected item is uploaded;
                                        // maxSelect is 1 there.
                                        publish(mEditText.getText().toString().trim(), selectMedia.get(0).getPath());
                                    }
                                }
                            }
                        }
                    });
                }
                dialog.show();
                break;
            case R.id.push_hint:
                if (hintLay != null) {
                    hintLay.setVisibility(View.GONE);
                }
                break;
            case R.id.et_select_layout:
                Intent intentSort = new Intent(this, SortActivity.class);
                // The current category id is sent along to the picker, and its result arrives
                // under CODE_SORT.
                intentSort.putExtra("sortId", mSortId);
                startActivityForResult(intentSort, CODE_SORT);
                break;
            case R.id.et_sort_img:
                // Any video already in the selection blocks switching to images. Otherwise the
                // screen enters image mode with up to nine items and opens the album picker.
                for (LocalMedia media1 : selectMedia) {
                    if (media1.getType() == 2) {
                        Toast.makeText(EditPublish2Activity.this, "您已选取视频，请移除后再添加图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                selectType = 1;
                maxSelect = 9;
                adapter.setSelectMax(maxSelect);
                options.setType(selectType);
                options.setSelectMedia(selectMedia);
                options.setMaxSelectNum(maxSelect);
                options.setCheckedBoxDrawable(R.drawable.checkbox_num_selector);
                options.setThemeStyle(ContextCompat.getColor(this, R.color.fragment_top));
                adapter.setOptions(options);
                AlbumDirectoryActivity.startPhoto(this, options);
                break;
            case R.id.et_sort_camera:
                // The camera is refused at exactly nine items, the image limit set on the image
                // button.
                if (selectMedia.size() == 9) {
                    Toast.makeText(EditPublish2Activity.this, "最多可选择九张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (LocalMedia media1 : selectMedia) {
                    if (media1.getType() == 2) {
                        Toast.makeText(EditPublish2Activity.this, "您已选取视频，请移除后再添加图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                requestPermission();
                break;
            case R.id.et_sort_video:
                // Any image in the selection blocks video mode, which allows a single item.
                for (LocalMedia media1 : selectMedia) {
                    if (media1.getType() == 1) {
                        Toast.makeText(EditPublish2Activity.this, "您已选取图片，请移除后再添加视频", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                selectType = 2;
                maxSelect = 1;
                adapter.setSelectMax(maxSelect);
                options.setType(selectType);
                options.setSelectMedia(selectMedia);
                options.setMaxSelectNum(maxSelect);
                options.setCheckedBoxDrawable(R.drawable.checkbox_num_selector);
                options.setThemeStyle(ContextCompat.getColor(this, R.color.fragment_top));
                adapter.setOptions(options);
                AlbumDirectoryActivity.startPhoto(this, options);
                break;
        }
    }

    /**
     * Time shown on the local upload record, as month-day hour:minute.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

    private void publish(String content, String path) {
        // isUpload being true means an earlier upload is still running, so a second video is
        // refused. Otherwise a PublishVideoUtils is constructed and not kept, a record with status
        // 0 is saved locally, and the app returns to MainActivity.
        if (!SPUtils.isUpload(this)) {
            // 提交到服务器
            new PublishVideoUtils(this, path, content, mSortId);
            PubishVideoItem item = new PubishVideoItem();
            item.setUid(SPUtils.getUserId(this));
            item.setSortId(mSortId);
            item.setStatus(0);
            item.setTopic(content);
            item.setVideoPath(path);
            item.setTime(format.format(new Date()));
            MyDataBaseUtils.insertVideoData(item);

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "上一个作品正在上传中，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Text-only post. The image list is passed as null, and the loading UI stays up until the
     * upload callback hides it.
     */
    private void publish(String content) {
        // 显示圈圈圈
        mLoadingDialog.show();
        overLay.setVisibility(View.VISIBLE);
        // The parameters are set first and the send call comes second. Both text paths follow this
        // order.
        fileUtils.publishWorkParames(content, null, mSortId);
        fileUtils.publshWork(getApplicationContext());
    }

    /**
     * Image post. The same upload helper is used with the list of local paths.
     */
    private void publish(String content, List<String> imagPathList) {
        mLoadingDialog.show();
        overLay.setVisibility(View.VISIBLE);
        fileUtils.publishWorkParames(content, imagPathList, mSortId);
        fileUtils.publshWork(getApplicationContext());
    }

    private final int CODE_CAMERA = 5;

    /**
     * On Android 6.0 and later the camera permission is checked at run time. If it was already
     * denied once, an explanation toast is shown, but the request is still made. The answer
     * arrives in onRequestPermissionsResult. Older versions open the camera directly.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查camera权限是否授权
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 是否需要向用户说明申请原因
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    // 说明用户已经拒绝过一次了
                    Toast.makeText(EditPublish2Activity.this, "拍摄图片或视频需要摄像头权限，否则将无法正常上传", Toast.LENGTH_SHORT).show();
                }
                // 申请未get的权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
            } else {
                startCamera();
            }
        } else {
            // 当前Android版本无需请求权限，直接打开相机
            startCamera();
        }
    }

    /**
     * The returned output path is kept in opemCameraPath. onActivityResult reads it when the
     * camera gives back no Intent or no thumbnail.
     */
    private void startCamera() {
        opemCameraPath = BitmapUtils.openCamera(this, CODE_CAMERA, 1);
    }

    /**
     * Must differ from other permission request codes sent to this activity; results with other
     * codes are passed to super.
     */
    private final int PERMISSIONS_REQUEST_CAMERA = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // An empty grantResults array means the request was interrupted. It is treated the
            // same as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(EditPublish2Activity.this, "拍摄图片或视频需要摄像头权限，否则将无法正常上传", Toast.LENGTH_SHORT).show();
            } else {
                startCamera();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEditText != null) {
            mEditText = null;
        }
        // Frees the camera thumbnail kept from the last CODE_CAMERA result.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * The adapter reports type 0 for a tap on the add tile, which reopens the album with the
     * current mode and limit. It reports type 1 for a delete at the given position.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                case 0:
                    // 打开相册选择
                    options.setType(selectType);
                    options.setMaxSelectNum(maxSelect);
                    options.setSelectMedia(selectMedia);
                    options.setCheckedBoxDrawable(R.drawable.checkbox_num_selector);
                    options.setThemeStyle(ContextCompat.getColor(EditPublish2Activity.this, R.color.fragment_top));
                    adapter.setOptions(options);
                    AlbumDirectoryActivity.startPhoto(EditPublish2Activity.this, options);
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

    /**
     * The preview screen follows the current mode (selectType), not the tapped item's own type.
     */
    private GridImageAdapter.OnItemClickListener onItemClickListener = new GridImageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            switch (selectType) {
                case 1:
                    //图片预览
                    Intent intentImg = new Intent();
                    // The same selection list is passed as both the preview list and the selected
                    // list, with the limit fixed at nine.
                    intentImg.putExtra("previewList", (Serializable) selectMedia);
                    intentImg.putExtra("previewSelectList", (Serializable) selectMedia);
                    intentImg.putExtra("position", position);
                    intentImg.putExtra("bottom_preview", true);
                    intentImg.putExtra("MaxSelectNum", 9);
                    intentImg.putExtra("backgroundColor", options.getThemeStyle());
                    intentImg.putExtra("cb_drawable", options.getCheckedBoxDrawable());
                    intentImg.putExtra("checkedNum", options.isCheckNumMode());
                    intentImg.putExtra("completeColor", options.getCompleteColor());
                    intentImg.putExtra("previewBottomBgColor", options.getPreviewBottomBgColor());
                    intentImg.setClass(EditPublish2Activity.this, PreviewActivity.class);
                    startActivity(intentImg);
                    break;
                case 2:
                    //视频预览
                    Intent intentVideo = new Intent();
                    // Video preview plays the tapped item's local file path.
                    intentVideo.putExtra("videoPath", selectMedia.get(position).getPath());
                    intentVideo.setClass(EditPublish2Activity.this, VideoPlayActivity.class);
                    startActivity(intentVideo);
                    break;
            }
        }
    };
    // 拍摄视频/图片的文件地址
    private String opemCameraPath;
}
