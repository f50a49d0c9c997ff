/*
 * Shows one user's profile screen. onCreate reads the target uid and an initial tab from the
 * Intent, then builds the header views and a four-tab ViewPager. It then requests the profile from
 * getUserInfos and the gift list from giftList. The profile reply fills the header through
 * setInitData and seeds the works tab with its first page of contents. onClick drives follow,
 * block, report, chat, editing and avatar viewing. onActivityResult sends detail-screen results
 * back to the matching tab by request code. A Boolean EventBus event and dispatchTouchEvent
 * together switch the drag layout's touch mode.
 */
package com.cyvevex.funny.funny.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.ViewPagerFragmentAdapter;
import com.cyvevex.funny.funny.click_like.EdSliderManager;
import com.cyvevex.funny.funny.event.SpaceScroolEvent;
import com.cyvevex.funny.funny.fragment.SpaceInfoFragment;
import com.cyvevex.funny.funny.fragment.SpacePhotoFragment;
import com.cyvevex.funny.funny.fragment.Topic3Fragment;
import com.cyvevex.funny.funny.fragment.Work3Fragment;
import com.cyvevex.funny.funny.model.Contents;
import com.cyvevex.funny.funny.model.Data;
import com.cyvevex.funny.funny.model.GiftItem;
import com.cyvevex.funny.funny.model.RequestGiftData;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.UserInfo;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.video.JCMediaManager;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.widget.DragTopLayout;
import com.cyvevex.funny.funny.widget.GiftDialogBottom;
import com.cyvevex.funny.funny.widget.SpinnerDialogBottom;
import com.cyvevex.funny.funny.widget.TabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人空间
 */

public class SpaceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Passed as the tag to every RequestUtils request this activity makes.
     */
    private final String TAG = SpaceActivity.class.getSimpleName();
    /**
     * Empty or null means the signed-in user's own profile, as initview checks. setInitData
     * overwrites it with the uid the server returns, so after loading it is set even when the
     * Intent carried none.
     */
    public String uid = "";

    private DragTopLayout dragLayout;

    private Button mBtnAction;

    private TextView mTopName,mTvUserInfo,mTvOnline,mTvSpace,mTvTime,mTvWorkNo,
            mTvDynamicNo,mTvPhotoNo, mTvAddress, mTvAge,mTvName;
    private ImageView mImgUserIcon,mImgVip,mImgUserSex, barImg;

    private View topView;
    private RelativeLayout mLayTop;
    /**
     * Status bar height in pixels. It sizes the top spacer view and is added to the drag layout's
     * collapse offset.
     */
    private int barHight;
    private GiftDialogBottom giftDialog;
    /**
     * Filled once by initAwardsData and handed to giftDialog together with balance.
     */
    private List<GiftItem> giftItems = new ArrayList<>();
    private String balance;
    /**
     * Request codes that onActivityResult matches to route a returned position or remark to the
     * photo, dynamics or info tab.
     */
    private int CODE_PHOTO_DYDETAIL = 2;
    private int CODE_DY_DYDETAIL = 3;
    private int CODE_INFO_FRAGMENT = 4;
    private SpacePhotoFragment photoFragment;
    private Topic3Fragment dynamicFragment;
    private SpaceInfoFragment infoFragment;
    private int type;//初始tab，0为默认，1为作品，2为动态，3为相册,4为资料
    /**
     * Holds the first page of works from the profile reply, which is passed to workFragment.
     */
    private ArrayList<Data> datas;
    private Work3Fragment workFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent, so the spacer below is resized to the bar's height
        // to keep content from sliding under it; when the height is 0 the layout's own size stays.
        StatusBarUtil.transparentStatus(this);
        setContentView(R.layout.activity_space);
        View barLay = findViewById(R.id.my_top_view);
        barHight = StatusBarUtil.StatusBarHeight(this);
        if (barHight > 0) {
            ViewGroup.LayoutParams lp = barLay.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = barHight;
            barLay.setLayoutParams(lp);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra yields null when the extra is absent, which is why later checks test
            // uid for null or use TextUtils.isEmpty.
            uid = intent.getStringExtra("uid");
            type = intent.getIntExtra("type", 0);
        }
        // initview must run before initData: the profile callback writes into views, fragments and
        // datas that initview creates, and both read the uid set just above.
        initview();
        initData("https://mapp.funny.example/m/i/getUserInfos");

        initAwardsData();

        // Registration is needed for onEventMainThread to receive Boolean events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Every touch passes through this manager in dispatchTouchEvent before normal dispatch.
     */
    public EdSliderManager manager;
    private void initview() {

        datas = new ArrayList<>();

        findViewById(R.id.space_back).setOnClickListener(this);
        TextView mTvShowMore = (TextView) findViewById(R.id.space_show_more);
        mTvShowMore.setOnClickListener(this);

        ImageView mIvShowMore = (ImageView) findViewById(R.id.space_show_more_iv);
        mIvShowMore.setOnClickListener(this);

        mTopName = (TextView) findViewById(R.id.space_top_name);
        // On the own profile the text link (edit profile) shows; for other users the icon
        // (report/block menu) shows instead. onClick depends on this split.
        if (TextUtils.isEmpty(uid) || uid.equals(SPUtils.getUserId(this))) {//自己
            mTvShowMore.setVisibility(View.VISIBLE);
            mIvShowMore.setVisibility(View.GONE);
        } else {
            mTvShowMore.setVisibility(View.GONE);
            mIvShowMore.setVisibility(View.VISIBLE);
        }
        mLayTop = (RelativeLayout) findViewById(R.id.space_title_layout);
        // The title bar starts fully transparent; onSliding fades it in as the header collapses.
        mLayTop.setAlpha(0);
        barImg = (ImageView) findViewById(R.id.bar_img);
        mImgUserIcon = (ImageView) findViewById(R.id.space_user_icon);
        mImgUserIcon.setOnClickListener(this);
        mImgVip = (ImageView) findViewById(R.id.space_user_v);
        mImgUserSex = (ImageView) findViewById(R.id.space_user_sex);
        mTvName = (TextView) findViewById(R.id.space_user_name);
        mTvAge = (TextView) findViewById(R.id.space_user_age);
        mTvUserInfo = (TextView) findViewById(R.id.space_user_info);
        mBtnAction = (Button) findViewById(R.id.space_guanzhu);
        mBtnAction.setOnClickListener(this);
        Button mBtnWhisper = (Button) findViewById(R.id.space_qiaoqiaohua);
        mBtnWhisper.setOnClickListener(this);

        mTvAddress = (TextView) findViewById(R.id.space_address_tv);
        mTvOnline = (TextView) findViewById(R.id.space_on_line);
        mTvSpace = (TextView) findViewById(R.id.space_space_tv);
        mTvTime = (TextView) findViewById(R.id.space_time_tv);
        topView = findViewById(R.id.top_view);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);


        TabStrip tabStrip = (TabStrip) findViewById(R.id.tabs);
        // Fragment order fixes page indexes: 0 works, 1 dynamics, 2 photos, 3 info. The tab views
        // below and the type offset rely on this order.
        List<Fragment> fragments = new ArrayList<>();
        // workFragment gets its own copy holding the works path. "path" is then replaced with the
        // dynamics URL in the Bundle that dynamicFragment, photoFragment and infoFragment share.
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("path", "https://mapp.funny.example/m/i/getUserContents");
        workFragment = new Work3Fragment();
        workFragment.setArguments(new Bundle(bundle));
        dynamicFragment = new Topic3Fragment();
        bundle.putString("path", "https://mapp.funny.example/m/i/getUserDynamics");
        dynamicFragment.setArguments(bundle);
        photoFragment = new SpacePhotoFragment();
        photoFragment.setArguments(bundle);
        infoFragment = new SpaceInfoFragment();
        infoFragment.setArguments(bundle);
        fragments.add(workFragment);
        fragments.add(dynamicFragment);
        fragments.add(photoFragment);
        fragments.add(infoFragment);

        manager = new EdSliderManager(null);

        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        // Tab views are added in the same order as the fragments. The info tab has no count field,
        // so only three count TextViews are kept for setInitData.
        View view1 = LayoutInflater.from(this).inflate(R.layout.space_tab_work, null, false);
        mTvWorkNo = (TextView) view1.findViewById(R.id.zuopin_no);
        adapter.addView(view1);
        View view2 = LayoutInflater.from(this).inflate(R.layout.space_tab_dynamic, null, false);
        mTvDynamicNo = (TextView) view2.findViewById(R.id.dongtai_no);
        adapter.addView(view2);
        View view3 = LayoutInflater.from(this).inflate(R.layout.space_tab_photo, null, false);
        mTvPhotoNo = (TextView) view3.findViewById(R.id.phone_no);
        adapter.addView(view3);
        View view4 = LayoutInflater.from(this).inflate(R.layout.space_tab_info, null, false);
        adapter.addView(view4);
        viewPager.setAdapter(adapter);

        tabStrip.setViewPager(viewPager);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing tabs stops any playing video and drops the shared texture view, so
                // playback does not carry across to another tab.
                JCVideoPlayer.releaseAllVideos();
                JCMediaManager.textureView = null;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The header collapses to leave the 44dp title bar plus the status bar visible.
        dragLayout.setCollapseOffset(IntegerUtils.dip2px(this, 44) + barHight);
        dragLayout.listener(new DragTopLayout.SimplePanelListener() {
            @Override
            public void onSliding(float ratio) {
                // The title fades in as the panel collapses: ratio 0.3 gives alpha 0.7 with the
                // name shown, while ratio 0.8 gives alpha 0.2 with the name hidden.
                mLayTop.setAlpha((1 - ratio));
                if (ratio > 0.5) {
                    mTopName.setVisibility(View.GONE);
                } else {
                    mTopName.setVisibility(View.VISIBLE);
                }
            }

        });
        // type 1 to 4 maps to pages 0 to 3; for example, type 3 opens page 2, the photos tab. Type
        // 0 leaves the first page.
        if (type > 0) {
            viewPager.setCurrentItem(type - 1);
        }
    }

    private void initAwardsData() {
        // On status 1 the gift list and balance are pushed into giftDialog; a non-1 status shows
        // the server's info text. A null parse and a request failure both show the same
        // network-error toast.
        new RequestUtils(this, TAG, "https://mapp.funny.example/m/i/giftList", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestGiftData resultData = GsonUtils.getResult(result, RequestGiftData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        giftItems.addAll(resultData.getData().getGifts());
                        balance = resultData.getData().getBalance();
                        giftDialog.setItems(giftItems);
                        giftDialog.setPoint(balance);
                    } else {
                        Toast.makeText(SpaceActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SpaceActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(SpaceActivity.this, "网络异常，加载失败", Toast.LENGTH_SHORT).show();
            }
        });
        // showGiftDialog relies on this assignment, so it may only run after initAwardsData. It
        // can show the dialog before setItems has been called.
        giftDialog = new GiftDialogBottom(this);
    }

    public void showGiftDialog(String articleId) {
        // The article id is set on the shared dialog before each show, so one dialog instance
        // serves every article.
        giftDialog.setArticleId(articleId);
        giftDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI gets every result before the null check, so share callbacks are handled even
        // when no data Intent comes back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Each branch needs a non-null data Intent and RESULT_OK. A missing position extra reads
        // as 0.
        if (data != null) {
            if (requestCode == CODE_PHOTO_DYDETAIL && resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", 0);
                if (photoFragment != null) {
                    photoFragment.delete(position);
                }
            } else if (requestCode == CODE_DY_DYDETAIL && resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", 0);
                if (dynamicFragment != null) {
                    dynamicFragment.delete(position);
                }
            } else if (requestCode == CODE_INFO_FRAGMENT && resultCode == RESULT_OK) {
                String remark = data.getStringExtra("remark");
                if (infoFragment != null) {
                    infoFragment.setRemark(remark);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity only when JCVideoPlayer.backPress returns false.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session resume here pairs with the pause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Videos are released on pause so playback stops whenever the screen leaves the
        // foreground.
        JCVideoPlayer.releaseAllVideos();
        MobclickAgent.onPause(this);
    }

    /**
     * Stays null until a profile reply succeeds; onClick checks it before follow, chat and avatar
     * actions.
     */
    private UserInfo userInfo;
    private void initData(String path) {
        // Without a uid the request carries no query parameter, which is the own-profile case in
        // initview.
        if (!TextUtils.isEmpty(uid)) {
            path = path + "?uid=" + uid;
        }
        new RequestUtils(this, TAG, path, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result,RequestResultData.class);
                // Both the parsed result and its data must be present; otherwise, and in fail, the
                // header stays unfilled with no message.
                if (resultData != null && resultData.getData() != null) {
                    userInfo = resultData.getData().getUser_info();
                    if(infoFragment!=null) {
                        // The info tab gets the follow state before the header is filled, so both
                        // show the same value.
                        infoFragment.setHas_follow(userInfo.isHas_follow());
                    }
                    setInitData();

                    Contents contents = resultData.getData().getContents();
                    if (contents != null) {
                        datas.addAll(contents.getDataList());
                        // workFragment receives the first page together with the next-page value
                        // from the same reply.
                        workFragment.setDatas(datas, contents.getNextPage());
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }

    private void setInitData() {
        // The uid from the server replaces the Intent value; later follow, chat, report and block
        // requests send this one.
        uid = userInfo.getUid();
        mLayTop.setVisibility(View.VISIBLE);
        ImageRequestUtils.showBarDrawable(mImgUserIcon, topView, barImg, userInfo.getHeader_path());
        // Server flags are strings. Sex "1" and "2" pick an icon and "3" hides it, while any other
        // value leaves the layout default.
        mImgVip.setVisibility("1".equals(userInfo.getHas_auth()) ? View.VISIBLE : View.GONE);
        mTvName.setText(userInfo.getNick_name());
        mTopName.setText(userInfo.getNick_name());
        if ("1".equals(userInfo.getSex())) {
            mImgUserSex.setImageResource(R.mipmap.male_icon);
        } else if ("2".equals(userInfo.getSex())) {
            mImgUserSex.setImageResource(R.mipmap.female_icon);
        } else if ("3".equals(userInfo.getSex())) {
            mImgUserSex.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(userInfo.getAge())) {
            mTvAge.setText(userInfo.getAge() + getString(R.string.space_age));
        }
        mTvAddress.setText(userInfo.getAddress());
        mBtnAction.setText(userInfo.isHas_follow() ? getString(R.string.space_actioned) : getString(R.string.attention));
        // The line starts with the follow and fan counts. The constellation and a marital label
        // are then appended with two-space separators, and each is left out when absent or
        // unmatched.
        mTvUserInfo.setText("关注 : " + userInfo.getAttentions() + "   粉丝 : " + userInfo.getFans());
        if (!TextUtils.isEmpty(userInfo.getConstellation())) {
            mTvUserInfo.append("  " + userInfo.getConstellation());
        }
        if ("1".equals(userInfo.getMarital())) {
            mTvUserInfo.append("  " + getString(R.string.space_weihun));
        } else if ("2".equals(userInfo.getMarital())) {
            mTvUserInfo.append("  " + getString(R.string.space_yihun));
        } else if ("3".equals(userInfo.getMarital())) {
            mTvUserInfo.append("  " + getString(R.string.space_lianai));
        }
        // Online status "1" shows online and "3" shows busy; any other value, including null,
        // shows offline.
        if ("1".equals(userInfo.getOnline_status())) {
            mTvOnline.setText(getString(R.string.space_online));
        } else if ("3".equals(userInfo.getOnline_status())) {
            mTvOnline.setText(getString(R.string.space_manglu));
        } else {
            mTvOnline.setText(getString(R.string.space_no_online));
        }
        mTvSpace.setText(userInfo.getLocation());

        //tab

        mTvWorkNo.setText(userInfo.getContent_num());
        // Tab counts are set once here and are not refreshed when onActivityResult removes items
        // from a tab.
        mTvDynamicNo.setText(userInfo.getDy_num());
        mTvPhotoNo.setText(userInfo.getPhoto_num());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.space_back:
                finish();
                break;
            // Only other users' profiles show this icon, and uid must be set before the
            // report/block menu opens.
            case R.id.space_show_more_iv:
                if (!TextUtils.isEmpty(uid)) {
                    update();
                }
                break;
            case R.id.space_user_icon:
                if (userInfo != null) {
                    lookBigPicture(userInfo.getHeader_path());
                }
                break;
            case R.id.space_guanzhu:
                // The self-check runs before userInfo is examined, so following yourself is
                // refused even before the profile loads.
                if (uid != null && uid.equals(SPUtils.getUserId(this))) {
                    Toast.makeText(this, "您不能关注自己吆！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (userInfo != null) {
                    // Passes the server-side uid and the loaded nickname; nothing happens while
                    // the profile has not loaded.
                    checkHintAtten(uid, userInfo.getNick_name());
                }
                break;
            case R.id.space_qiaoqiaohua:
                if (uid != null && uid.equals(SPUtils.getUserId(this))) {
                    Toast.makeText(this, "您不能跟自己聊天吆！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (userInfo != null) {
                    // Chat opens only after the profile loads, because the nickname and avatar
                    // path come from userInfo.
                    Intent intent = new Intent(this, Chat2Activity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("src_name", userInfo.getNick_name());
                    intent.putExtra("src_img", userInfo.getHeader_path());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.space_show_more:
                // The edit screen opens only when uid is non-empty, which after loading holds on
                // the own profile too.
                if (!TextUtils.isEmpty(uid)) {
                    startActivity(new Intent(this, EditUserInfoActivity.class));
                }
                break;
        }
    }

    private void lookBigPicture(String imgPath) {
        // BigPicActivity gets a one-item path list with index 0, so only the avatar is shown.
        ArrayList<String> list = new ArrayList<>();
        list.add(imgPath);
        Intent intent = new Intent(this, BigPicActivity.class);
        intent.putStringArrayListExtra("pathList",list);
        intent.putExtra("index",0);
        startActivity(intent);
    }

    /**
     * 检查取消关注提示，确定发起关注请求
     */
    private void checkHintAtten(final String id, final String name) {
        // Unfollowing asks for confirmation first; following is sent straight away.
        if (userInfo.isHas_follow()) {
            hintAtten(id, name);
        } else {
            postAtten(id);
        }
    }

    /**
     * 弹出提示框
     */
    private void hintAtten(final String id, String name) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
        backDialog.setMessage("确定取消关注" + name);
        // With cancelable false, only the two buttons close the dialog.
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                postAtten(id);
            }
        });
        backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }

        });
        // Showing a dialog on a finishing activity can raise a window error, so the dialog is
        // skipped then.
        if (!this.isFinishing()) {
            backDialog.create().show();
        }
    }

    /**
     * 关注请求
     */
    private void postAtten(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("fid", id);
        // The cancel flag comes from local state at send time: when already following, the same
        // endpoint is asked to unfollow.
        if (userInfo.isHas_follow()) {
            map.put("cancel", "1");
        }
        new RequestUtils(this, TAG, "https://mapp.funny.example/m/u/follow", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1 && resultData.getData() != null) {
                        // The button text and toast follow the server's returned has_follow, not
                        // the request that was sent.
                        if (resultData.getData().isHas_follow()) {
                            Toast.makeText(SpaceActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                            mBtnAction.setText(getString(R.string.space_actioned));
                        } else {
                            Toast.makeText(SpaceActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                            mBtnAction.setText(getString(R.string.attention));
                        }
                        // Local state and the info tab are synced to the reply, so the next tap
                        // sends the opposite request.
                        userInfo.setHas_follow(resultData.getData().isHas_follow());
                        if(infoFragment!=null) {
                            infoFragment.setHas_follow(userInfo.isHas_follow());
                        }
                    } else if (!TextUtils.isEmpty(resultData.getInfo())) {
                        Toast.makeText(SpaceActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SpaceActivity.this, "网络异常，关注失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(SpaceActivity.this, "网络异常，关注失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The menu positions must match the order of R.array.update_online: 0 reports the user and 1
     * blocks them. Any other position only dismisses the menu.
     */
    public void update() {
        final SpinnerDialogBottom spinnerDialogBottom = new SpinnerDialogBottom(this);
        spinnerDialogBottom.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item,
                R.id.text1, getResources().getStringArray(R.array.update_online)));
        spinnerDialogBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spinnerDialogBottom.dismiss();
                switch (position) {
                    case 0:
                        DialogUtils.getReportType(SpaceActivity.this, uid, DialogUtils.TYPE_USER);
                        break;
                    case 1:
                        addBlack();
                        break;
                }
            }
        });

        spinnerDialogBottom.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialogBottom.dismiss();
            }
        });
        spinnerDialogBottom.show();
    }

    /**
     * Posts the current uid as to_uid. Only a toast reports the outcome, and no local state
     * changes.
     */
    private void addBlack() {
        Map<String, String> map = new HashMap<>();
        map.put("to_uid", uid);
        new RequestUtils(this, TAG, "https://mapp.funny.example/m/u/black", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if(resultData!=null) {
                    if(resultData.getStatus()==1){
                        Toast.makeText(SpaceActivity.this,"加入黑名单成功",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SpaceActivity.this,resultData.getInfo(),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SpaceActivity.this,"加入黑名单失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(SpaceActivity.this,"加入黑名单失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set only to true, on the first dispatched touch, and never reset in this class.
     */
    private boolean isTouch = false;
    /**
     * Before any touch, the event's value is ignored: a SpaceScroolEvent is posted and touch mode
     * is forced on. After the first touch, touch mode follows the posted Boolean.
     */
    public void onEventMainThread(Boolean b) {
        if (!isTouch) {
            EventBus.getDefault().post(new SpaceScroolEvent());
            dragLayout.setTouchMode(true);
        } else {
            dragLayout.setTouchMode(b);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is set before the manager is consulted, so even a swallowed event counts as a
        // touch.
        isTouch = true;
        // When the manager claims the event, false is returned and no child view receives it.
        if(manager.dispatched(ev)){
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
