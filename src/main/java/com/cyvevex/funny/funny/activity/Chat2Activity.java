/*
 * Runs a one-to-one chat screen with the user whose id arrives as the "uid" extra. It shows stored
 * history, pulls unread messages page by page from the server, and sends text, emoji, voice,
 * image, video, location and red-packet messages. Each message, incoming or outgoing, is appended
 * to the shared items list behind ChatMessageAdapter, and the list is then refreshed and scrolled
 * to the bottom. Outgoing items are built locally with a millisecond-timestamp id and the current
 * time, and are summarised into the conversation-list row by writeUnReadFragmentSQL. Camera,
 * album, video and map pickers return through onActivityResult, and on API 23 and above runtime
 * permission requests gate the camera and album.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.ChatEmojiAdapter;
import com.cyvevex.funny.funny.adapter.ChatMessageAdapter;
import com.cyvevex.funny.funny.adapter.EmojiPagerAdapter;
import com.cyvevex.funny.funny.event.SendHBEvent;
import com.cyvevex.funny.funny.model.ChatEmoji;
import com.cyvevex.funny.funny.model.ChatList;
import com.cyvevex.funny.funny.model.RequestChatData;
import com.cyvevex.funny.funny.model.RequestIMPushData;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.RequestUploadFileData;
import com.cyvevex.funny.funny.model.database.ChatItem;
import com.cyvevex.funny.funny.model.database.UnReadDataItem;
import com.cyvevex.funny.funny.recorder.AudioRecorderButton;
import com.cyvevex.funny.funny.recorder.MediaPlayerManager;
import com.cyvevex.funny.funny.socket.SocketService;
import com.cyvevex.funny.funny.utils.BitmapUtils;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.utils.UploadFileUtils;
import com.cyvevex.funny.funny.widget.EmotionInputDetector;
import com.cyvevex.funny.funny.widget.FunApplication;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面
 */
public class Chat2Activity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Passed as the tag argument to every RequestUtils call made here.
     */
    private final String TAG = Chat2Activity.class.getSimpleName();

    private EditText mEtInput;                              //输入的消息
    private ImageView mIvEmojiBtn,mIvSendBtn,mIvMicPhone;//表情按钮，发送按钮，语音切换

    private ViewPager mEmojiPager;

    private ListView mListView;

    private RelativeLayout mEmojisLay, mOptionsLay,mVoiceLay;                  //表情布局，更多布局，语音布局
    private AudioRecorderButton mBtnRecord;                         //录音按钮

    /**
     * uid is the other party and myId is the local user. fromNotice is optional and is added to
     * the unread query only when it is non-empty.
     */
    private String myId, myHeaderImg, uid, srcName, srcImg,s_type,fromNotice;//自己的Id，自己的头像，别人的id，别人的名称，别人的头像，信息来源

    /**
     * Page number for the next getUnRead request. Each response overwrites it with the server's
     * nextPage, 0 stops the paging loop, and refreshMessage() resets it to 1.
     */
    private int unNextPage = 1;//未读消息页码
    /**
     * Starts null and is replaced by the last_time of each unread response before the next page is
     * requested.
     */
    private String lastTime;//最后时间

    /**
     * Holds six pages in order: a transparent page, four emoji grids, then another transparent
     * page. The pager indexes depend on this layout.
     */
    private List<View> pagerViews = new ArrayList<>();                  //表情的View列表
    /**
     * Holds one dot per pager page at the same index, so a pager position can index this list
     * directly.
     */
    private List<View> pointViews = new ArrayList<>();                  //表情页码的View列表

    /**
     * Index of the dot that is currently highlighted. It starts at 1 because the pager opens on
     * page 1.
     */
    private int piontIndex = 1;                             //表情当前页

    /**
     * Backing list shared with ChatMessageAdapter. Every add or clear here must be followed by
     * notifyDataSetChanged.
     */
    private List<ChatItem> items = new ArrayList<>();
    private ChatMessageAdapter mAdapter;                    //聊天消息适配器
    private EmotionInputDetector mDetector;                 //表情控件管理器

    /**
     * Activity-result request codes. VIDEO_CODE is a video recorded by the camera, while
     * CODE_VIDEO is a video picked from the gallery.
     */
    private final int CODE_CAMERA = 1;                             //拍照
    private final int CODE_ALBUM = 2;                              //相册
    private final int CODE_VIDEO = 3;                              //视频
    private final int CODE_LOCATION = 4;                           //定位
    private final int VIDEO_CODE = 5;

    /**
     * These permission request codes live in a separate namespace from the activity-result codes,
     * so their values can overlap with the CODE_* constants.
     */
    private final int PERMISSIONS_REQUEST_AUDIO = 1;
    private final int PERMISSIONS_REQUEST_CAMERA = 2;
    /**
     * Last touch x on the list. 0 means that no position is stored.
     */
    private float preFirstItem = 0;

    /**
     * Set by openCamera or onResultImg, then consumed and cleared by pushImg.
     */
    private String imagePath;
    /**
     * Path that openCameraVideo gets back from BitmapUtils. It is read when the VIDEO_CODE result
     * arrives.
     */
    private String videoPath;

    /**
     * These remember whether a photo or a video was requested, so that startCamera and startAlbum
     * can resume the right action after a permission grant.
     */
    private int camera_type;
    private int album_type;

    /**
     * Collects rows from every unread page and is only handled once the last page has arrived.
     */
    private List<ChatItem> tempUnRead = new ArrayList<>();

    private final int PERMISSIONS_REQUEST_ALBUM = 3;

    /**
     * Pattern for create_at on locally built items. writeUnReadFragmentSQL trims strings of this
     * shape to "MM-dd HH:mm".
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * initView must run before getLocalHistory, because the history query and the list refresh
     * need uid, myId, mAdapter and mListView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* --------完全透明状态栏适配开始-------- */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Light status-bar mode is requested once before super.onCreate, and again later where its
        // return value selects the fallback.
        StatusBarUtil.StatusBarLightMode(this,true);
        /* --------完全透明状态栏适配结束-------- */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        PushAgent.getInstance(this).onAppStart();

        /* --------完全透明状态栏适配开始-------- */
        StatusBarUtil.transparentStatus(this);
        // A result of 0 makes the bar fall back to a bar_grey_90 tint through StatusBarCompat.
        int mode = StatusBarUtil.StatusBarLightMode(this,true);
        if (mode == 0){
            StatusBarCompat.compat(this,getResources().getColor(R.color.bar_grey_90));
        }
        /* --------完全透明状态栏适配结束-------- */

        initView();

        ((FunApplication)getApplication()).setChatActivity(this);
        ((FunApplication)getApplication()).chatWhitId = uid;

        //本地聊天记录
        getLocalHistory();

        // Paired with unregister in onDestroy. This registration is what makes
        // onEventMainThread(SendHBEvent) receive events.
        EventBus.getDefault().register(this);

        // Only the recording permission is asked for at startup. Camera and storage permissions
        // are asked for when those buttons are tapped.
        requestPermission();

        //关闭socket服务
        Intent intent=new Intent(this,SocketService.class);
        // The socket service is stopped here and started again in onStart, which follows onCreate,
        // so it is restarted when the screen opens.
        stopService(intent);
    }

    @Override
    protected void onStart() {
        // Every onStart, including a return to this screen, calls startService without stopping
        // the service first.
        super.onStart();
        //开启socket服务
        Intent intent=new Intent(this,SocketService.class);
        startService(intent);
    }

    /**
     * 获取本地聊天记录
     */
    public void getLocalHistory() {
        // Loads the rows stored for the pair (uid, myId), so initView must already have filled
        // both ids.
        List<ChatItem> lists = MyDataBaseUtils.queryChatDataList(uid, myId);
        if(lists.size() > 0) {
            items.addAll(lists);
            mAdapter.notifyDataSetChanged();
            // Scrolls to the last row so that the newest message is visible.
            mListView.setSelection(mListView.getCount() - 1);
        }

        // Runs even when no local rows exist. Unread rows are appended after any local ones.
        getUnRead();
    }

    /**
     * 删除本地聊天记录
     */
    public void deleteLocalHistory() {
        // Deletes exactly the rows currently held in items, which includes rows received during
        // this session.
        MyDataBaseUtils.deleteChatDataList(items);
        items.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void getServiceHistory() {

    }

    private void getUnRead() {
        String path = "";
        // fromNotice is appended only when it is present. Otherwise the query carries uid,
        // last_time and page only.
        if(!TextUtils.isEmpty(fromNotice)) {
            path = "https://im.chat.example/m/im/getUnReadMsg?uid="+uid+"&last_time="+lastTime+"&page="+unNextPage+"&fromNotice="+fromNotice;
        } else {
            path = "https://im.chat.example/m/im/getUnReadMsg?uid="+uid+"&last_time="+lastTime+"&page="+unNextPage;
        }

        // GET request, and the parsed response drives the paging below.
        new RequestUtils(Chat2Activity.this,TAG,path,Request.Method.GET,null,new RequestUtils.RequestCallback(){
            @Override
            public void success(String result) {
                RequestChatData resultData = GsonUtils.getResult(result,RequestChatData.class);
                if(resultData != null) {
                    if(resultData.getStatus() == 1) {
                        if(resultData.getData() != null) {
                            ChatList data = resultData.getData();
                            // Stores this response's cursor values so the recursive call asks for
                            // the following page.
                            lastTime = data.getLast_time();
                            unNextPage = data.getNextPage();

                            // Pages accumulate here. For example, pages 1 and 2 are added in turn,
                            // and when page 2 returns nextPage 0 the merged list is handled once.
                            tempUnRead.addAll(data.getDataList());
                            if(unNextPage != 0) {
                                // Recursion ends only when the server reports nextPage 0.
                                getUnRead();
                            }else {
                                if(tempUnRead.size() > 0) {
                                    for(ChatItem item : tempUnRead) {
                                        // Incoming rows take the peer avatar from the intent extra
                                        // and not from the server data.
                                        item.setSrc_header_path(srcImg);
                                    }

                                    // After reversal, the element that was first in the combined
                                    // responses becomes last. That element is passed to
                                    // identifyInfo, and its create_at becomes last_time.
                                    Collections.reverse(tempUnRead);
                                    items.addAll(tempUnRead);
                                    // getIds needs a non-empty list, which the size check above
                                    // guarantees.
                                    identifyInfo(tempUnRead.get(tempUnRead.size() - 1),getIds(tempUnRead));
                                    mAdapter.notifyDataSetChanged();

                                    mListView.setSelection(mListView.getCount() - 1);


                                    // The merged rows are saved locally only after they have been
                                    // shown.
                                    MyDataBaseUtils.insertChatDataList(tempUnRead);
                                }
                            }
                        }

                    }else {
                        // Any status other than 1 shows the server's info text. A null parse
                        // result is ignored without a message.
                        Toast.makeText(Chat2Activity.this,resultData.getInfo(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }

    /**
     * 刷新聊天消息列表
     */
    public void refreshMessage() {
        // Restarts paging from the first page while keeping the current lastTime.
        unNextPage = 1;
        getUnRead();
    }

    /**
     * * 刷新聊天消息列表
     */
    public void refreshMessage(RequestIMPushData im) {
        // Builds an incoming row from push data. to_uid is forced to myId, and m_type is not
        // copied.
        if(im != null) {
            ChatItem item = new ChatItem();
            item.setId(im.getId());
            item.setTxt_content(im.getTxt_content());
            item.setImg_path(im.getImg_path());
            item.setVoice_path(im.getVoice_path());
            item.setVoice_leng(im.getVoice_leng());
            item.setVideo_path(im.getVideo_path());
            item.setVideo_img_path(im.getVideo_img_path());
            item.setSrc_uid(im.getSrc_uid());
            item.setTo_uid(myId);
            item.setSrc_header_path(im.getSrc_header_path());
            item.setCreate_at(im.getCreate_at());

            items.add(item);

            // Marks only this single message id as read.
            identifyInfo(item,item.getId());
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mListView.getCount() - 1);
            //插入本地数据库
            MyDataBaseUtils.insertChatData(item);
        }
    }

    /**
     * Joins ids with commas. For example, ids "a" and "b" give "a,b,", and the trailing comma is
     * then cut to give "a,b".
     */
    private String getIds(List<ChatItem> list) {
        StringBuilder builder = new StringBuilder();
        for(ChatItem item : list) {
            builder.append(item.getId() + ",");
        }

        // For an empty list the length is 0, so substring(0, -1) throws. Callers must pass at
        // least one item.
        return builder.substring(0,builder.length() - 1);
    }

    /**
     * 置已读
     */
    private void identifyInfo(final ChatItem item, String ids) {
        // The peer id comes from the item's src_uid, and last_time comes from its create_at.
        Map<String,String> map = new HashMap<>();
        map.put("uid",item.getSrc_uid());
        map.put("ids",ids);
        map.put("last_time",item.getCreate_at());
        new RequestUtils(Chat2Activity.this,TAG, "https://im.chat.example/m/im/readMsg",Request.Method.POST,map,new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result,RequestResultData.class);
                if(resultData != null) {
                    if(resultData.getStatus() == 1) {
                        // The conversation row is updated only when the server confirms with
                        // status 1.
                        writeUnReadFragmentSQL(item);
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }

    /**
     * 写未读数据库
     * @param item
     */
    private void writeUnReadFragmentSQL(ChatItem item) {
        // Builds the summary row that the conversation list shows for this peer.
        UnReadDataItem dataItem = new UnReadDataItem();
        // Falls back to the screen's uid when the item has no src_uid.
        if(TextUtils.isEmpty(item.getSrc_uid())) {
            dataItem.setUid(uid);
        }else {
            dataItem.setUid(item.getSrc_uid());
        }
        dataItem.setMid(myId);
        dataItem.setNick_name(srcName);
        dataItem.setHeader_path(srcImg);

        String last_at = item.getCreate_at();
        // Keeps the text after the first '-' and before the last ':'. For example, a "yyyy-MM-dd
        // HH:mm:ss" value becomes "MM-dd HH:mm".
        last_at = last_at.substring(last_at.indexOf("-") + 1,last_at.lastIndexOf(":"));
        dataItem.setLast_at(last_at);


        // Priority is text, then image, then voice, then video. Location and red-packet items
        // carry txt_content, so they show that text. If all four fields are empty, last_content
        // stays unset.
        if(!TextUtils.isEmpty(item.getTxt_content())) {
            dataItem.setLast_content(item.getTxt_content());
        }else if(!TextUtils.isEmpty(item.getImg_path())) {
            dataItem.setLast_content("图片");
        }else if(!TextUtils.isEmpty(item.getVoice_path())) {
            dataItem.setLast_content("语音");
        }else if(!TextUtils.isEmpty(item.getVideo_path())) {
            dataItem.setLast_content("视频");
        }

        // Count "0" resets the unread badge for this peer.
        dataItem.setCount("0");
        // Updates or inserts by the pair (uid, mid). An existing row keeps its nickname and avatar
        // and only gets new count, content and time.
        List<UnReadDataItem> list = MyDataBaseUtils.queryMsgDataList(dataItem.getUid(),dataItem.getMid());
        if(list != null && list.size() > 0) {
            UnReadDataItem dItem = list.get(0);
            dItem.setCount(dataItem.getCount());
            dItem.setLast_content(dataItem.getLast_content());
            dItem.setLast_at(dataItem.getLast_at());
            MyDataBaseUtils.updateMsgData(dItem);
        }else {
            MyDataBaseUtils.insertMsgData(dataItem);
        }

        // Posts the freshly built dataItem, even when the stored row dItem was the one updated.
        EventBus.getDefault().post(dataItem);
    }

    private void requestPermission() {
        // Below API 23 nothing is requested, because permissions were granted at install time.
        if(Build.VERSION.SDK_INT >= 23) {
            if(checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // The rationale toast is shown only after an earlier denial, and the request is
                // made either way.
                if(shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(this,"语音聊天需要录音权限，否则将无法正常使用语音聊天",Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},PERMISSIONS_REQUEST_AUDIO);
            }
        }
    }

    public void requestPermissionAlbum() {
        if(Build.VERSION.SDK_INT >= 23) {
            // If the permission is already granted or the API is below 23, the album opens at
            // once. Otherwise startAlbum runs from onRequestPermissionsResult.
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this,"查看本地相册需要本地数据读取权限，否则将无法正常上传",Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},PERMISSIONS_REQUEST_ALBUM);
            }else {
                startAlbum();
            }
        }else {
            startAlbum();
        }
    }

    private void requestCaneraPermission() {
        if(Build.VERSION.SDK_INT >= 23) {
            // Same pattern for the camera. A grant resumes startCamera from
            // onRequestPermissionsResult.
            if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(this,"拍摄图片或视频需要摄像头权限，否则将无法正常上传",Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA},PERMISSIONS_REQUEST_CAMERA);
            }else {
                startCamera();
            }
        }else {
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Routes results by code. Camera and album grants resume the action recorded in
        // camera_type or album_type.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_AUDIO:

                // An empty grantResults array, as on a cancelled dialog, is treated as a denial.
                if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"语音聊天需要录音权限，否则将无法正常使用语音聊天",Toast.LENGTH_SHORT).show();

                    if(mDetector != null) {
                        // A denied recording permission turns off voice input in the detector.
                        mDetector.setShowVoice(false);
                    }
                }
                break;
            case PERMISSIONS_REQUEST_CAMERA:
                if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"拍摄头像需要摄像头权限，否则将无法正常上传",Toast.LENGTH_SHORT).show();
                }else {
                    startCamera();
                }
                break;
            case PERMISSIONS_REQUEST_ALBUM:
                if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"查看本地相册需要本地数据读取权限，否则将无法正常上传",Toast.LENGTH_SHORT).show();
                }else {
                    startAlbum();
                }
                break;
        }
    }

    private void initView() {
        if(getIntent() != null) {
            // uid drives every query and send on this screen. The other extras only affect display
            // and the unread URL.
            uid = getIntent().getStringExtra("uid");
            SPUtils.setDbId(uid,Chat2Activity.this);
            srcName = getIntent().getStringExtra("src_name");
            srcImg = getIntent().getStringExtra("src_img");
            s_type = getIntent().getStringExtra("s_type");
            fromNotice = getIntent().getStringExtra("fromNotice");
        }

        mListView = (ListView) findViewById(R.id.listview);


        findViewById(R.id.base_back).setOnClickListener(this);
        // A non-empty s_type hides the info button. The value "jx" also hides the input bar,
        // turning the screen read-only with a flat background.
        if(!TextUtils.isEmpty(s_type)) {
            findViewById(R.id.base_show_info).setVisibility(View.GONE);
            if("jx".equals(s_type)) {
                findViewById(R.id.input_bottom).setVisibility(View.GONE);
                findViewById(R.id.lay).setBackgroundResource(R.color.item_line_bg);
                mListView.setDividerHeight(0);
            }
        }else {
            findViewById(R.id.base_show_info).setOnClickListener(this);
        }
        TextView mMiddleTitle = (TextView) findViewById(R.id.base_top_middle_title);
        mMiddleTitle.setText(srcName);


        mIvMicPhone  = (ImageView) findViewById(R.id.send_mic_phone);
        mIvSendBtn = (ImageView) findViewById(R.id.btn_send);
        // Initial tag "option" matches the empty input field. The TextWatcher below switches it
        // between "option" and "send".
        mIvSendBtn.setTag("option");
        mIvEmojiBtn = (ImageView) findViewById(R.id.send_emoji_img);
        mAdapter = new ChatMessageAdapter( items, Chat2Activity.this,srcImg,s_type);
        mAdapter.setToOtherId(uid);
        mListView.setAdapter(mAdapter);

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                float x = event.getX();
                // Panels are hidden when x drops below the stored value. For example, stored 300
                // and current 250 call hideAll and reset to 0, and the next event stores a new x.
                if(preFirstItem != 0 && preFirstItem > x) {
                    if(null !=mDetector){
                        mDetector.hideAll();
                        preFirstItem = 0;
                    }
                }else {
                    preFirstItem = x;
                }

                // Returning false lets the ListView still handle scrolling and clicks.
                return false;
            }
        });

        // Read before getLocalHistory runs, because that query and the row builders need myId.
        myId = SPUtils.getUserId(Chat2Activity.this);
        myHeaderImg = SPUtils.getUserHeaderImg(Chat2Activity.this);


        mEtInput = (EditText)findViewById(R.id.replay_edittext);
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged and afterTextChanged apply the same icon and tag for empty and
                // non-empty text.
                if (TextUtils.isEmpty(s)) {
                    mIvSendBtn.setImageResource(R.drawable.home_new_menu_select);
                    mIvSendBtn.setTag("option");
                }else {
                    mIvSendBtn.setImageResource(R.drawable.replay_send_select);
                    mIvSendBtn.setTag("send");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mIvSendBtn.setImageResource(R.drawable.home_new_menu_select);
                    mIvSendBtn.setTag("option");
                }else {
                    mIvSendBtn.setImageResource(R.drawable.replay_send_select);
                    mIvSendBtn.setTag("send");
                }
            }
        });


        mOptionsLay = (RelativeLayout)findViewById(R.id.edit_potion_choose);//选择工具

        mVoiceLay = (RelativeLayout)findViewById(R.id.record_voice_layout);//语音界面

        findViewById(R.id.bottom_lay_photo).setOnClickListener(this);
        findViewById(R.id.bottom_lay_camera).setOnClickListener(this);
        findViewById(R.id.bottom_lay_video).setOnClickListener(this);
        findViewById(R.id.bottom_lay_vphone).setOnClickListener(this);
        findViewById(R.id.bottom_lay_red).setOnClickListener(this);
        findViewById(R.id.bottom_lay_file).setOnClickListener(this);
        findViewById(R.id.bottom_lay_location).setOnClickListener(this);
        findViewById(R.id.bottom_lay_friends).setOnClickListener(this);


        mEmojisLay = (RelativeLayout)findViewById(R.id.edit_comment_emoji_choose);//选择表情
        mEmojiPager = (ViewPager)findViewById(R.id.edit_emoji_viewpager);

        // Emoji views are built before initTextMsg because the detector binds mEmojisLay.
        // initRecordView runs last.
        initEmojiView();

        initTextMsg();

        initRecordView();
    }

    /**
     * 初始化语音View
     */
    private void initRecordView() {

        TextView mTvRecordHint = (TextView) findViewById(R.id.record_hint);
        mBtnRecord = (AudioRecorderButton) findViewById(R.id.voice_record_btn);
        // The record button drives the hint text view that is passed here.
        mBtnRecord.setTitle(mTvRecordHint);

        mBtnRecord.setFinishRecorderCallBack(new AudioRecorderButton.AudioFinishRecorderCallBack() {
            @Override
            public void onFinish(float seconds, String filePath) {


                // Duration is cut to an int and then 1 is added. For example, 2.4 seconds sends
                // "3" and 3.0 seconds sends "4".
                new UploadFileUtils(uid,filePath,""+((int)seconds + 1),requestCallBack).uploadingVoice(getApplicationContext(),"https://im.chat.example/m/im/sendMsg");

                ChatItem item = new ChatItem();
                // The local id is the current millisecond time and not a server id.
                item.setId(System.currentTimeMillis()+"");
                item.setTo_uid(myId);
                item.setSrc_uid(uid);
                item.setTo_header_path(myHeaderImg);
                item.setCreate_at(format.format(new Date()));
                item.setVoice_leng(((int)seconds + 1)+"");
                item.setVoice_path(filePath);
                // Type "3" marks a voice message, matching the upload made just above.
                item.setM_type("3");
                items.add(item);
                listViewNotify();
                //保存数据库
                MyDataBaseUtils.insertChatData(item);
                writeUnReadFragmentSQL(item);
            }
        });
    }
    /**
     * 初始化文字消息
     */
    private void initTextMsg() {

        // Each panel (emoji, option, voice) is bound to the button that toggles it, and all of
        // them are laid out against the list content.
        mDetector = EmotionInputDetector.with(Chat2Activity.this)
                .bindToContent(mListView)
                .bindToEditText(mEtInput)
                .setEmotionView(mEmojisLay)
                .bindToEmotionButton(mIvEmojiBtn)
                .setOptionView(mOptionsLay)
                .bindToOptionButton(mIvSendBtn)
                .setVoiceView(mVoiceLay)
                .bindToVoiceButton(mIvMicPhone)
                .build();

        mDetector.setSendMsgListener(new EmotionInputDetector.SendMessageListener() {
            @Override
            public void sendMessage() {
                // Trimmed, so input made only of whitespace counts as empty and shows the toast
                // instead.
                String msg = mEtInput.getText().toString().trim();
                if(!TextUtils.isEmpty(msg)){

                    // The network send is started first. The local echo is added without waiting
                    // for the server's reply.
                    Chat2Activity.this.sendMessage(msg,"1");

                    ChatItem item = new ChatItem();
                    item.setId(System.currentTimeMillis()+"");
                    item.setTo_uid(myId);
                    item.setSrc_uid(uid);
                    item.setTo_header_path(myHeaderImg);
                    item.setTxt_content(msg);
                    item.setM_type("1");
                    item.setCreate_at(format.format(new Date()));
                    items.add(item);
                    listViewNotify();
                    // Clearing the field fires the TextWatcher, which turns the send button back
                    // to "option".
                    mEtInput.setText(null);

                    //保存数据库
                    MyDataBaseUtils.insertChatData(item);
                    writeUnReadFragmentSQL(item);
                }else {
                    Toast.makeText(Chat2Activity.this,"发送消息不能为空",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //发送文本
    private void sendMessage(final String content, final String m_type) {
        // to_uid is the peer, and m_type selects the message kind, for example "1" for text, "7"
        // for emoji and "8" for location.
        Map<String,String> map = new HashMap<>();
        map.put("to_uid",uid);
        map.put("txt_content",content);
        map.put("m_type",m_type);

        // The method argument 1 is Volley's POST value.
        new RequestUtils(getApplicationContext(),TAG,"https://im.chat.example/m/im/sendMsg",1,map,new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData requestData = GsonUtils.getResult(result,RequestResultData.class);
                if(requestData != null) {
                    // Status 0 shows the server's info text. A result that fails to parse shows
                    // the network error toast.
                    if(requestData.getStatus() == 0) {
                        Toast.makeText(getApplicationContext(), requestData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"网络异常，发送失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(),"网络异常，发送失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 刷新消息列表
     */
    public void listViewNotify() {
        // Tells the adapter the list grew, so it must be called after the new item has been added
        // to items.
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mListView.getCount() - 1);
    }

    /**
     * 初始化表情View
     */
    private void initEmojiView() {
        //获取所有表情
        String[] emojiName = getResources().getStringArray(R.array.emojis);
        // Resource names start at "e1", so the loop is 1-based. For example, i = 1 pairs "e1" with
        // emojiName[0]. getIdentifier returns 0 when no such mipmap exists.
        List<ChatEmoji> emojiList = new ArrayList<>();

        for (int i = 1; i < emojiName.length + 1; i++) {
            ChatEmoji emoji = new ChatEmoji();
            emoji.setId(getResources().getIdentifier("e"+i,"mipmap",getPackageName()));
            emoji.setCharacter(emojiName[i-1]);

            emojiList.add(emoji);
        }

        // Leading transparent page. onPageSelected bounces off it.
        View nullView1 = new View(this);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pagerViews.add(nullView1);


        // emojiName fills the ChatEmoji characters for the grids, while emojiNameList supplies the
        // text that is actually sent.
        final String[] emojiNameList = getResources().getStringArray(R.array.emojis_name);
        //分页显示，一页显示八个表情
        for(int i = 1; i < 5; i++) {

            View parentView = LayoutInflater.from(this).inflate(R.layout.chat_gride_view_layout,null);
            GridView gridView = (GridView) parentView.findViewById(R.id.chat_gridview);
            final int index = i;
            // Four pages of eight need at least 32 emojis, otherwise subList throws.
            List<ChatEmoji> list = emojiList.subList((i-1) * 8, i * 8);
            ChatEmojiAdapter emoAdapter = new ChatEmojiAdapter(this,list);
            gridView.setAdapter(emoAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the grid cell to the array index. For example, page 2 position 3 gives
                    // (2 - 1) * 8 + 3 = 11.
                    String message = emojiNameList[(index - 1) * 8 + position];

                    // Type "7" sends the emoji name as the text content.
                    sendMessage(message,"7");

                    ChatItem item = new ChatItem();
                    item.setId(System.currentTimeMillis()+"");
                    item.setTo_uid(myId);
                    item.setSrc_uid(uid);
                    item.setTo_header_path(myHeaderImg);
                    item.setTxt_content(message);
                    item.setM_type("7");
                    item.setCreate_at(format.format(new Date()));
                    items.add(item);
                    // A full refresh runs here and again in listViewNotify for emoji messages.
                    mAdapter.notifyDataSetChanged();
                    listViewNotify();

                    //保存数据库
                    MyDataBaseUtils.insertChatData(item);
                    writeUnReadFragmentSQL(item);

                }
            });

            pagerViews.add(parentView);
        }
        //末尾添加一个空页面
        View nullView2 = new View(this);
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pagerViews.add(nullView2);

        mEmojiPager.setAdapter(new EmojiPagerAdapter(pagerViews));
        // Opens on the first grid and not on the leading empty page.
        mEmojiPager.setCurrentItem(1);

        LinearLayout pointLay = (LinearLayout)findViewById(R.id.edit_comment_emoji_icon);

        //添加页码
        for(int i = 0; i < pagerViews.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.mipmap.dot_type_nl);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 16;
            layoutParams.height = 16;

            pointLay.addView(imageView,layoutParams);

            // The dots for the two padding pages are hidden, which leaves four visible.
            if(i == 0 || i == pagerViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }

            if(i == 1) {
                imageView.setBackgroundResource(R.mipmap.dot_type_hl);
            }

            pointViews.add(imageView);
        }

        mEmojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Position 5 is the trailing empty page, since pagerViews holds six views.
                if(position == 0 || position == 5) {
                    if(position == 0) {
                        // Changing the page here makes onPageSelected fire again for the bounced
                        // position.
                        mEmojiPager.setCurrentItem(1);
                    }

                    if(position == 5) {
                        mEmojiPager.setCurrentItem(4);
                    }
                }

                // Clears the previous dot and highlights the one at getCurrentItem, which after a
                // bounce is 1 or 4.
                pointViews.get(piontIndex).setBackgroundResource(R.mipmap.dot_type_nl);
                pointViews.get(mEmojiPager.getCurrentItem()).setBackgroundResource(R.mipmap.dot_type_hl);
                piontIndex = mEmojiPager.getCurrentItem();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The detector first closes any open panel. Only if it did not consume the press does the
        // activity close.
        if(!mDetector.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.base_show_info:
                // Opens the chat dialog for the peer's uid.
                DialogUtils.getChatDialog(Chat2Activity.this,uid);

                break;
            case R.id.base_cancel:

                finish();
                break;
            case R.id.bottom_lay_photo:
                // Records the kind of request before the permission check, so that a later grant
                // runs startAlbum with the right type.
                album_type = TYPE_PHOTO;
                requestPermissionAlbum();
                break;
            case R.id.bottom_lay_camera:
                camera_type = TYPE_PHOTO;
                requestCaneraPermission();
                break;
            case R.id.bottom_lay_video:
                album_type = TYPE_VIDEO;
                requestPermissionAlbum();
                break;
            case R.id.bottom_lay_vphone:
                // Records video capture for startCamera.
                camera_type = TYPE_VIDEO;
                requestCaneraPermission();
                break;

            case R.id.bottom_lay_red:
                // The red-packet screen opens only when a peer uid exists.
                if(!TextUtils.isEmpty(uid)) {
                    Intent intent = new Intent(Chat2Activity.this,RedPackageActivity.class);
                    intent.putExtra("uid",uid);
                    startActivity(intent);
                }
                break;
            case R.id.bottom_lay_file:
                // Opens the image picker directly, without the storage permission check.
                openAlbum();
                break;
            case R.id.bottom_lay_location:
                // The map screen returns coordinates that sendLocation reads as extras.
                startActivityForResult(new Intent(this, MapActivity.class), CODE_LOCATION);
                break;
            case R.id.bottom_lay_friends:
                  // Shows a "coming soon" toast.
                  Toast.makeText(this,"敬请期待",Toast.LENGTH_SHORT).show();
                break;
            default:

                break;
        }
    }

    /**
     * camera_type and album_type start at 0. startCamera and startAlbum treat any value other than
     * TYPE_PHOTO as video.
     */
    private int TYPE_PHOTO = 1;
    private int TYPE_VIDEO = 2;

    private void startCamera() {
        if(camera_type == TYPE_PHOTO) {
            openCamera();
        }else {
            openCameraVideo();
        }
    }

    private void startAlbum() {
        if(album_type == TYPE_PHOTO) {
            openAlbum();
        }else {
            openVideo();
        }
    }

    /**
     * 打开摄像头拍摄视频
     */
    private void openCameraVideo() {
        // BitmapUtils returns the target path, which is kept until the VIDEO_CODE result arrives.
        videoPath = BitmapUtils.openVideoCamera(Chat2Activity.this, VIDEO_CODE,2);
    }

    /**
     * 打开摄像头
     */
    private void openCamera() {
        // The returned path lets a result with null data still find the photo.
        imagePath = BitmapUtils.openCamera(Chat2Activity.this,CODE_CAMERA,1);
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // If no app handles ACTION_PICK, startActivityForResult throws ActivityNotFoundException
        // and the toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, CODE_ALBUM);
        }catch (Exception e) {
            Toast.makeText(this,"很抱歉，当前您的手机不支持相册选择功能，请安装相册软件",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开系统相册选择视频
     */
    private void openVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, CODE_VIDEO);
        }catch (Exception e) {
            Toast.makeText(this,"很抱歉，当前您的手机不支持视频相册选择功能，请安装相册软件",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results with data are read from the Intent. Null-data results fall back to the paths
        // saved when the camera was opened.
        if(data != null) {
            if(resultCode == RESULT_OK) {
                if(requestCode == CODE_CAMERA || requestCode == CODE_ALBUM){
                    onResultImg(requestCode, resultCode, data);

                }else if(requestCode == CODE_VIDEO) {
                    Uri uri = data.getData();

                    ContentResolver cr = this.getContentResolver();
                    // Reads the DATA and SIZE columns of the picked video.
                    Cursor cursor = cr.query(uri, null, null, null, null);

                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                String videoPath = cursor.getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));//视频路径
                                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                pushVideo(videoPath,size);
                            }
                        } catch (IllegalArgumentException e) {
                            // getColumnIndexOrThrow throws IllegalArgumentException when a column
                            // is missing, and in that case nothing is sent.
                            e.printStackTrace();
                        } finally {
                            // Closes the cursor on every path, including the exception path.
                            cursor.close();
                        }
                    }
                }else if(requestCode == CODE_LOCATION) {
                    sendLocation(data);
                }else if(requestCode == VIDEO_CODE) {
                    if(videoPath != null) {
                        pushVideo(videoPath,getFileSize(videoPath));
                    }
                }
            }
        }else {
            // With null data, a camera photo uses the imagePath stored by openCamera, and a camera
            // video uses videoPath.
            if(requestCode == CODE_CAMERA && resultCode == RESULT_OK){
                pushImg();
            }else if(requestCode == VIDEO_CODE && resultCode == RESULT_OK) {
                if(videoPath != null) {
                    pushVideo(videoPath,getFileSize(videoPath));
                }
            }
        }
    }

    private void sendLocation(Intent data) {
        if(data != null) {
            // Missing coordinates default to 0.
            double mLatitude = data.getDoubleExtra("mLatitude", 0);
            double mLongitude = data.getDoubleExtra("mLongitude", 0);
            String address = data.getStringExtra("mLocationName");

            ChatItem item = new ChatItem();
            item.setId(System.currentTimeMillis()+"");
            item.setTo_uid(myId);
            item.setSrc_uid(uid);
            item.setTo_header_path(myHeaderImg);
            item.setCreate_at(format.format(new Date()));
            // Content format is "{{longitude,latitude,address}}", with longitude first.
            item.setTxt_content("{{" + mLongitude + "," + mLatitude + "," + address + "}}");
            item.setM_type("8");
            items.add(item);
            listViewNotify();

            // Here the local echo is added before the send, the reverse of the order used for
            // text.
            sendMessage(item.getTxt_content(),"8");

            //保存数据库
            MyDataBaseUtils.insertChatData(item);
            writeUnReadFragmentSQL(item);
        }
    }

    /**
     * 推送视频
     * @param videoPath
     */
    private void pushVideo(String videoPath,long size) {
        // An empty path is ignored. isUpload is set to false, and the size is recorded.
        if(!TextUtils.isEmpty(videoPath)){
            ChatItem item = new ChatItem();
            item.setId(System.currentTimeMillis()+"");
            item.setTo_uid(myId);
            item.setSrc_uid(uid);
            item.setTo_header_path(myHeaderImg);
            item.setVideo_path(videoPath);
            item.setCreate_at(format.format(new Date()));
            item.setFileSize(size);
            item.setM_type("4");
            item.setIsUpload(false);
            items.add(item);
            listViewNotify();

            //保存数据库
            writeUnReadFragmentSQL(item);
        }
    }

    private void onResultImg(int requestCode, int resultCode, Intent data) {
        // A camera result reads the Bitmap from the "data" extra. The path returned by writeBitmap
        // replaces imagePath.
        if (requestCode == CODE_CAMERA && resultCode == RESULT_OK) {

            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            imagePath = BitmapUtils.writeBitmap(bitmap);
        }else if (requestCode == CODE_ALBUM && resultCode == RESULT_OK) {

            // An album result looks up the file path from MediaStore's DATA column.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                    // An index of -1 means the column is absent, and imagePath is then left
                    // unchanged.
                    if (columnIndex != -1) {
                        imagePath = cursor.getString(columnIndex);
                    }
                }

                cursor.close();
            }
        }

        // Runs for both request codes. pushImg does nothing when imagePath is empty.
        pushImg();
    }

    /**
     * 推送图片
     */
    private void pushImg() {
        if (!TextUtils.isEmpty(imagePath)) {
            ChatItem item = new ChatItem();
            item.setId(System.currentTimeMillis() + "");
            item.setTo_uid(myId);
            item.setSrc_uid(uid);
            item.setTo_header_path(myHeaderImg);
            item.setImg_path(imagePath);
            item.setCreate_at(format.format(new Date()));
            item.setFileSize(getFileSize(imagePath));//获取的图片的大小
            item.setIsUpload(false);
            item.setM_type("2");
            items.add(item);
            listViewNotify();//通知view进行改变
            // Clearing the path means a later result without a new path cannot resend this image.
            imagePath = "";
            writeUnReadFragmentSQL(item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the shared player whenever the screen leaves the foreground.
        MediaPlayerManager.release();
    }

    @Override
    protected void onDestroy() {
        // Clears the application's references to this screen and to its peer id.
        super.onDestroy();
        ((FunApplication)getApplication()).setChatActivity(null);
        ((FunApplication)getApplication()).chatWhitId = null;

        if (mBtnRecord != null) {
            mBtnRecord = null;
        }
        /**
         * 注销事件
         */
        EventBus.getDefault().unregister(this);
    }

    /**
     * By EventBus naming convention, this method receives SendHBEvent on the main thread while the
     * activity is registered.
     */
    public void onEventMainThread(SendHBEvent event) {
        if(event != null) {
            ChatItem item = new ChatItem();
            // The item id comes from the event, unlike the time-based ids used for other outgoing
            // messages.
            item.setId(event.getHbId());
            item.setTo_uid(myId);
            item.setSrc_uid(uid);
            item.setTo_header_path(myHeaderImg);
            item.setCreate_at(format.format(new Date()));
            item.setTxt_content(event.getNote());
            item.setM_type("6");

            items.add(item);
            listViewNotify();

            //保存数据库
            MyDataBaseUtils.insertChatData(item);
            writeUnReadFragmentSQL(item);
        }
    }


    //获取文件大小
    public  long getFileSize(String filePath) {
        // Returns 0 when the file is missing or an exception occurs.
        long size = 0;
        FileInputStream fis;
        try {
            File file = new File(filePath);

            if (file.exists()) {
                fis = new FileInputStream(file);
                // available() on a fresh stream is used as the file's byte count.
                size = fis.available();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Used as the voice upload callback. Status 0 shows the server's info text, and a result that
     * fails to parse shows the network error toast.
     */
    private RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            RequestUploadFileData requestData = GsonUtils.getResult(responseInfo.result,RequestUploadFileData.class);
            if(requestData != null) {
                if(requestData.getStatus() == 0) {
                    Toast.makeText(getApplicationContext(),requestData.getInfo(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getApplicationContext(),"网络异常，发送失败",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // On failure, shows the message string that comes with the failure.
            Toast.makeText(getApplicationContext(),s,Toast.LENGTH_SHORT).show();
        }
    };
}
