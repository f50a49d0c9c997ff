/*
 * Builds the user's profile page. On each start it either fetches the user's profile from the
 * server and fills the avatar, name, badges, levels and counters, or resets the page to a
 * logged-out placeholder. The inflated view is cached in a field and reused when the view is
 * recreated, so listeners are wired once per inflation. Clicks open other activities, and most of
 * them send a logged-out user to LoginActivity first. EventBus events trigger a refetch, mark a
 * cancelled login so the next start shows the placeholder, or toggle the new-info dot, which is
 * also saved in SPUtils.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.AuthenticationActivity;
import com.cyvevex.funny.funny.activity.EditUserInfoActivity;
import com.cyvevex.funny.funny.activity.HappyBuyActivity;
import com.cyvevex.funny.funny.activity.HongBaoActivity;
import com.cyvevex.funny.funny.activity.JiFenShopActivity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.MeAttenActivity;
import com.cyvevex.funny.funny.activity.MeCollectActivity;
import com.cyvevex.funny.funny.activity.MeDyActivity;
import com.cyvevex.funny.funny.activity.MeFansActivity;
import com.cyvevex.funny.funny.activity.MeMoreActivity;
import com.cyvevex.funny.funny.activity.MePhotoActivity;
import com.cyvevex.funny.funny.activity.MeTopicActivity;
import com.cyvevex.funny.funny.activity.MessageListActivity;
import com.cyvevex.funny.funny.activity.MoneyBagActivity;
import com.cyvevex.funny.funny.activity.MyQrCodeActivity;
import com.cyvevex.funny.funny.activity.MyVideoDraftActivity;
import com.cyvevex.funny.funny.activity.NearPeopleActivity;
import com.cyvevex.funny.funny.activity.RankListActivity;
import com.cyvevex.funny.funny.activity.SettingActivity;
import com.cyvevex.funny.funny.activity.ShequDyActivity;
import com.cyvevex.funny.funny.activity.SmilePointActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.event.MeFreshEvent;
import com.cyvevex.funny.funny.event.MeInfoPointEvent;
import com.cyvevex.funny.funny.event.MeIsCancelEvent;
import com.cyvevex.funny.funny.model.MeFragmentInfo;
import com.cyvevex.funny.funny.model.RequestMeData;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;

import de.greenrobot.event.EventBus;

/**
 * Serves as the click listener for every tappable view it wires, and dispatches by view id in
 * onClick.
 */
public class MeFragment extends LeakCanaryFragment implements View.OnClickListener {
    /**
     * Passed to RequestUtils as the request tag for the profile fetch.
     */
    private final String TAG = MeFragment.class.getSimpleName();
    private ImageView mUserIcon;
    /**
     * Visitor totals go in mTvAll and mTvToday; the four counters are photos, posts, followed
     * users and fans.
     */
    private TextView mTvName, mTvAll, mTvToday, mTvPhotoNo, mTvDyNo, mTvAttNo, mTvFansNo;
    /**
     * Retry dialog, shown after a failed fetch or an unusable response; its button dismisses it
     * and calls initData again.
     */
    private Dialog mErrorDialog;
    /**
     * Null until a fetch succeeds, so tapping the QR entry before data arrives passes a null
     * ImagePath extra.
     */
    private String mQrPath;
    private View mView;
    /**
     * Shows the authenticated badge for has_auth values "1" and "2"; ivRzSq shows the clickable
     * badge for "0" and "3".
     */
    private ImageView ivRzSex; //认证图标
    private ImageView ivRzSq;
    /**
     * Filled by setData(data) and forwarded to AuthenticationActivity only when non-empty.
     */
    private String auth_remark;
    /**
     * Set by MeIsCancelEvent and consumed by the next onStart, so it suppresses exactly one
     * refresh.
     */
    private boolean isLoginCancel = false;//是否取消了登录。
    /**
     * Null until initView runs; the event handler checks for that before touching it.
     */
    private View infoPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout and wires it. Later calls reuse the cached view, but
        // must detach it from its old parent, because a view can have only one parent and adding
        // it to the new container would otherwise fail.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_me, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        // Subscribes the three onEventMainThread handlers; unregistering happens in onDestroy.
        EventBus.getDefault().register(this);
        return mView;
    }

    @Override
    public void onStart() {
        // Runs on every start, so returning from login, settings or edit screens refreshes or
        // resets the page.
        super.onStart();
        //只有登录了，并且没有取消登录的操作，才需要更新个人信息。
        if (SPUtils.getLoginStatus(getActivity()) && !isLoginCancel)
            initData();
        else {
            // Reached when logged out or right after a cancel event. The flag is cleared here, so
            // a logged-in user gets the cancel path once and the fetch on the following start. The
            // placeholder then overwrites the widgets.
            isLoginCancel = false;
            setData();
        }
    }

    /**
     * Looks up the widgets and attaches listeners. The visibility flags are read from SPUtils only
     * here, at inflation time, so later flag changes show only after the view is inflated again.
     */
    private void initView() {
        mView.findViewById(R.id.mefragment_setting).setOnClickListener(this);
        mUserIcon = (ImageView) mView.findViewById(R.id.me_fragment_user_icon);
        mUserIcon.setOnClickListener(this);
        mView.findViewById(R.id.photo_album_layout).setOnClickListener(this);
        mView.findViewById(R.id.dong_tai_layout).setOnClickListener(this);
        mView.findViewById(R.id.attention_layout).setOnClickListener(this);
        mView.findViewById(R.id.fans_layout).setOnClickListener(this);
        mView.findViewById(R.id.me_qr_layout).setOnClickListener(this);
        mView.findViewById(R.id.my_sc_lay).setOnClickListener(this);
        mView.findViewById(R.id.my_xc_lay).setOnClickListener(this);
        mView.findViewById(R.id.my_kj_lay).setOnClickListener(this);
        mView.findViewById(R.id.my_xxtz_lay).setOnClickListener(this);
        mView.findViewById(R.id.my_qb_lay).setOnClickListener(this);
        // This item and the red-packet button below get a click listener only when their SPUtils
        // flag is positive; when hidden they stay inert.
        RelativeLayout yiyuanLay = (RelativeLayout) mView.findViewById(R.id.my_lg_lay); //乐购
        if (SPUtils.getShowYYG(mContext)>0) {
            yiyuanLay.setVisibility(View.VISIBLE);
            yiyuanLay.setOnClickListener(this);
        } else yiyuanLay.setVisibility(View.GONE);
        mTvName = (TextView) mView.findViewById(R.id.me_fragment_user_name);
        mTvName.setOnClickListener(this);
        mTvAll = (TextView) mView.findViewById(R.id.me_fragment_user_visit_amount);
        mTvToday = (TextView) mView.findViewById(R.id.me_fragment_user_visit_today);
        mTvPhotoNo = (TextView) mView.findViewById(R.id.photo_album_amount);
        mTvDyNo = (TextView) mView.findViewById(R.id.dong_tai_amount);
        mTvAttNo = (TextView) mView.findViewById(R.id.attention_amount);
        mTvFansNo = (TextView) mView.findViewById(R.id.fans_amount);
        mView.findViewById(R.id.dongtai_layout).setOnClickListener(this);
        mView.findViewById(R.id.near_layout).setOnClickListener(this);
        mView.findViewById(R.id.paihang_layout).setOnClickListener(this);
        mView.findViewById(R.id.qun_layout).setOnClickListener(this);
        mView.findViewById(R.id.my_xb_lay).setOnClickListener(this);
        mView.findViewById(R.id.my_qz_lay).setOnClickListener(this);
        mView.findViewById(R.id.my_xdsc_lay).setOnClickListener(this);
        mView.findViewById(R.id.my_zb_lay).setOnClickListener(this);
        mView.findViewById(R.id.my_dj_lay).setOnClickListener(this);
        mView.findViewById(R.id.my_zbjl_lay).setOnClickListener(this);
        mView.findViewById(R.id.my_gd_lay).setOnClickListener(this);
        ivRzSex = (ImageView) mView.findViewById(R.id.renzheng_icon1);
        ivRzSq = (ImageView) mView.findViewById(R.id.renzheng_icon2);

        // The anonymous listener reads mErrorDialog when clicked, which happens after this
        // assignment, so the field is set by then.
        mErrorDialog = DialogUtils.getInstance().getResetDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mErrorDialog.dismiss();
                initData();
            }
        });
        View hbBtn = mView.findViewById(R.id.hongbao);
        if (SPUtils.getShowHB(mContext)>0) {
            hbBtn.setVisibility(View.VISIBLE);
            hbBtn.setOnClickListener(this);
        } else
            hbBtn.setVisibility(View.GONE);
        this.infoPoint = mView.findViewById(R.id.point_me);
        // The dot is made visible only when both the new-info flag and the login flag are set;
        // otherwise it keeps its layout visibility.
        if (SPUtils.getMeNewInfo(mContext) && SPUtils.getLoginStatus(mContext)) {
            infoPoint.setVisibility(View.VISIBLE);
        }
        //设置豆腐商城的点点，只是闪一次，点击即可消失
        if (!SPUtils.getFirstRun("XiaoDouShop", mContext))
            mView.findViewById(R.id.xd_new).setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here do nothing. The nearby, ranking, group, community feed, settings,
        // happy-buy and more entries, and the auth badge, open without a login check; the others
        // redirect to LoginActivity when logged out.
        switch (v.getId()) {
            case R.id.near_layout://附近
                startActivity(new Intent(mContext, NearPeopleActivity.class));
                break;
            case R.id.paihang_layout: //拍客牛人
                startActivity(new Intent(mContext, RankListActivity.class));
                break;
            case R.id.qun_layout: //开心群
                // Placeholder entry: it only shows a toast and opens nothing.
                Toast.makeText(mContext,"敬请期待",Toast.LENGTH_SHORT).show();
                break;
            case R.id.dongtai_layout://拍客动态
                startActivity(new Intent(mContext, ShequDyActivity.class));
                break;
            case R.id.hongbao://我的红包
                if (SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, HongBaoActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.mefragment_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.me_fragment_user_icon://头像
                if (!SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, EditUserInfoActivity.class));
                }
                break;
            // This case fires only after setData(data) has attached the listener, which it does
            // for has_auth "0" or "3".
            case R.id.renzheng_icon2://头像上的认证图标，只有待审核和审核失败才能点击
                // The remark extra is added only when text came back from the fetch; otherwise the
                // activity opens without it.
                if(!TextUtils.isEmpty(this.auth_remark)){
                    Intent intent=new Intent(mContext, AuthenticationActivity.class);
                    intent.putExtra("auth_remark",this.auth_remark);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(mContext, AuthenticationActivity.class));
                }
                break;
            case R.id.me_fragment_user_name://用户名
                if (!SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, EditUserInfoActivity.class));
                }
                break;
            case R.id.me_qr_layout://二维码
                if (SPUtils.getLoginStatus(getActivity())) {
                    Intent intent = new Intent(mContext, MyQrCodeActivity.class);
                    // Passes the QR image path from the last successful fetch, which may be null.
                    intent.putExtra("ImagePath", mQrPath);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.photo_album_layout://相册
                if (SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, MyVideoDraftActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.dong_tai_layout://动态
                if (SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, MeDyActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.attention_layout://关注
                if (SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, MeAttenActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.fans_layout://粉丝
                if (SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, MeFansActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_xb_lay://我的笑币
                if (SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, SmilePointActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_qb_lay://我的钱包
                if (SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, MoneyBagActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_kj_lay://空间
                if (SPUtils.getLoginStatus(getActivity())) {
                    // The transition override casts mContext to Activity, so it requires the
                    // context to be an Activity.
                    startActivity(new Intent(mContext, SpaceActivity.class));
                    ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_sc_lay://收藏
                if (SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, MeCollectActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_xc_lay://相册
                if (SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, MePhotoActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_qz_lay://圈子
                if (SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, MeTopicActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_xxtz_lay://消息通知
                if (SPUtils.getLoginStatus(getActivity())) {
                    startActivity(new Intent(mContext, MessageListActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_lg_lay://乐购
                startActivity(new Intent(mContext, HappyBuyActivity.class));
                break;
            case R.id.my_xdsc_lay://豆腐商城
                if (SPUtils.getLoginStatus(getActivity())) {
                    // Clearing the XiaoDouShop first-run flag keeps the xd_new dot hidden on later
                    // inflations, and the dot on the current view is hidden here.
                    SPUtils.setFirstRun(false, "XiaoDouShop", mContext);
                    // Hides the dot at once on the current view; the saved flag keeps it hidden on
                    // later inflations.
                    mView.findViewById(R.id.xd_new).setVisibility(View.INVISIBLE);
                    startActivity(new Intent(mContext, JiFenShopActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_zb_lay://我的主播
                if (SPUtils.getLoginStatus(getActivity())) {
                    // Logged-in users get only the toast here and in the next two cases;
                    // logged-out users are sent to login.
                    Toast.makeText(mContext, "敬请期待", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_dj_lay: //我的电棒
                if (SPUtils.getLoginStatus(getActivity())) {
                    Toast.makeText(mContext, "敬请期待", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_zbjl_lay: //主播经理

                if (SPUtils.getLoginStatus(getActivity())) {
                    Toast.makeText(mContext, "敬请期待", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.my_gd_lay: //更多
                startActivity(new Intent(mContext, MeMoreActivity.class));
                break;
        }
    }

    /**
     * Sends a parameterless GET through RequestUtils. On success the JSON is parsed with GsonUtils
     * into RequestMeData; a null parse result or null payload shows the retry dialog, and a Volley
     * failure does too. Repeated retries each issue a new request.
     */
    private void initData() {
        new RequestUtils(mContext, TAG, "https://mapp.app.example/m/u/getMyInfo", Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestMeData data = GsonUtils.getResult(result, RequestMeData.class);
                // Both checks are needed: a malformed body can yield null from the parser, and a
                // well-formed reply can still carry no data object.
                if (null != data && null != data.getData()) {

                    setData(data.getData());
                } else mErrorDialog.show();

            }

            @Override
            public void fail(VolleyError volleyError) {
                mErrorDialog.show();
            }
        });
    }

    /**
     * Fills the widgets from a fetched profile and also saves the header path and nickname in
     * SPUtils for other screens. It shows badges, sex and level views but never hides them again;
     * the logged-out setData() does not touch them either.
     */
    private void setData(MeFragmentInfo data) {
        ImageRequestUtils.showMdpiImage(mContext, mUserIcon, data.getHeader_path());
        SPUtils.setUserHeaderImg(data.getHeader_path(), mContext);
        mTvName.setText(data.getNick_name());
        SPUtils.setNickName(data.getNick_name(), mContext);
        // has_auth picks the badge. "0" and "3" use ivRzSq and make it clickable; "1" and "2" use
        // ivRzSex with images chosen by sex. Any other value leaves both badges as they were.
        if ("0".equals(data.getHas_auth())) {
            ivRzSq.setVisibility(View.VISIBLE);
            ivRzSq.setOnClickListener(this);
            // Sex "1" and "2" pick an image; any other value leaves the badge visible with its
            // existing image.
            if ("1".equals(data.getSex())) {
                ivRzSq.setImageResource(R.mipmap.rz_sq_nan);
            } else if ("2".equals(data.getSex())) {
                ivRzSq.setImageResource(R.mipmap.rz_sq_nv);
            }

        } else if ("2".equals(data.getHas_auth())) {
            ivRzSex.setVisibility(View.VISIBLE);
            if ("1".equals(data.getSex())) {
                ivRzSex.setImageResource(R.mipmap.rz_na);
            } else if ("2".equals(data.getSex())) {
                ivRzSex.setImageResource(R.mipmap.rz_nv);
            }

        } else if ("1".equals(data.getHas_auth())) {
            ivRzSex.setVisibility(View.VISIBLE);
            if ("1".equals(data.getSex())) {
                ivRzSex.setImageResource(R.mipmap.rz_z_nan);
            } else if ("2".equals(data.getSex())) {
                ivRzSex.setImageResource(R.mipmap.rz_z_nv);
            }

        } else if ("3".equals(data.getHas_auth())) {
            ivRzSq.setVisibility(View.VISIBLE);
            ivRzSq.setImageResource(R.mipmap.rz_sb);
            ivRzSq.setOnClickListener(this);
        }
        //性别
        if (!TextUtils.isEmpty(data.getSex())) {
            ImageView ivSex = (ImageView) mView.findViewById(R.id.sex_icon);
            ivSex.setVisibility(View.VISIBLE);
            if ("1".equals(data.getSex())) {
                ivSex.setImageResource(R.mipmap.male_icon);
            } else if ("2".equals(data.getSex())) {
                ivSex.setImageResource(R.mipmap.female_icon);
            }
        }
        //经验等级
        if (!TextUtils.isEmpty(data.getExp_level())) {
            TextView tvExp = (TextView) mView.findViewById(R.id.exp_lv_tv);
            tvExp.setVisibility(View.VISIBLE);
            String exp = data.getExp_level();
            // The text size shrinks with the digit count so the level fits its badge: "7" gets
            // 8sp, "12" gets 7sp and "100" gets 5sp.
            if (exp.length() == 1) {
                tvExp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            } else if (exp.length() == 2) {
                tvExp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            } else {
                tvExp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 5);
            }
            // exp_level must be a decimal integer string, or parseInt throws
            // NumberFormatException. The thresholds are 10, 15, 20 and 50; for example "12" gives
            // 12, which is below 15 and picks exp_lv2, and "50" falls through to exp_lv5.
            int rxpLv = Integer.parseInt(exp);
            if (rxpLv < 10) {
                tvExp.setBackgroundResource(R.mipmap.exp_lv1);
            } else if (rxpLv < 15) {
                tvExp.setBackgroundResource(R.mipmap.exp_lv2);
            } else if (rxpLv < 20) {
                tvExp.setBackgroundResource(R.mipmap.exp_lv3);
            } else if (rxpLv < 50) {
                tvExp.setBackgroundResource(R.mipmap.exp_lv4);
            } else tvExp.setBackgroundResource(R.mipmap.exp_lv5);
            tvExp.setText(exp);
        }

        //主播等级
        if (!TextUtils.isEmpty(data.getZb_level())) {
            ImageView zbLvIcon = (ImageView) mView.findViewById(R.id.zb_lv_icon);
            zbLvIcon.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.zb_lv_lay).setVisibility(View.VISIBLE);
            // Same parsing rule for zb_level, with thresholds 10, 15 and 20; "9" gives zb_lv1 and
            // "20" gives zb_lv4. Both the icon and its container are made visible.
            int zbLv = Integer.parseInt(data.getZb_level());
            if (zbLv < 10) {
                zbLvIcon.setImageResource(R.mipmap.zb_lv1);
            } else if (zbLv < 15) {
                zbLvIcon.setImageResource(R.mipmap.zb_lv2);
            } else if (zbLv < 20) {
                zbLvIcon.setImageResource(R.mipmap.zb_lv3);
            } else zbLvIcon.setImageResource(R.mipmap.zb_lv4);
            TextView lvTv = (TextView) mView.findViewById(R.id.lv_tv);
            lvTv.setText(data.getZb_level());
        }

        // Shows the QR row only for a fetched profile; the placeholder setData() hides it again.
        mView.findViewById(R.id.me_fragment_code).setVisibility(View.VISIBLE);
        TextView tv1 = (TextView) mView.findViewById(R.id.xb_hint);
        tv1.setText(data.getPoint_remark());

        // Visitor totals are prefixed with the labels "总访客：" and "今日："; the today line is hidden
        // in the placeholder state.
        mTvAll.setText("总访客：" + data.getVisit_toal_num());
        mTvToday.setVisibility(View.VISIBLE);
        mTvToday.setText("今日：" + data.getVisit_today_num());
        // The photo count comes from the local database for the stored user id, not from the
        // server. Concatenating with "" turns the returned value into text for setText.
        mTvPhotoNo.setText("" + MyDataBaseUtils.queryVideoDataListCount(SPUtils.getUserId(mContext)));

        mTvDyNo.setText(data.getDy_num());
        mTvAttNo.setText(data.getAttention_num());
        mTvFansNo.setText(data.getFans_num());
        // Both values are kept for onClick: the QR path for the QR entry and the remark for the
        // auth badge.
        mQrPath = data.getQr_path();
        auth_remark = data.getAuth_remark();
    }

    /**
     * Logged-out placeholder: a default avatar, a login prompt and zeroed counters. It also clears
     * the saved header path and nickname.
     */
    private void setData() {
        mUserIcon.setImageResource(R.mipmap.meunbar_userpic_nl);
        SPUtils.setUserHeaderImg("", mContext);
        mTvName.setText(R.string.login_and_reg);
        SPUtils.setNickName("", mContext);
        mView.findViewById(R.id.me_fragment_code).setVisibility(View.GONE);
        // Replaces the visitor total with a login hint and hides today's count.
        mTvAll.setText(R.string.login_and_more);
        mTvToday.setVisibility(View.GONE);
        mTvPhotoNo.setText("0");
        mTvDyNo.setText("0");
        mTvAttNo.setText("0");
        mTvFansNo.setText("0");
    }


    /**
     * Pauses Glide loads while the fragment is hidden and resumes them when it becomes visible.
     * This callback can arrive when Glide.with(this) throws IllegalArgumentException; that case is
     * caught, so it only prints a stack trace.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                Glide.with(this).resumeRequests();
            } else {
                Glide.with(this).pauseRequests();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refetches regardless of the login flag, so posting this event while logged out still sends
     * the request.
     */
    public void onEventMainThread(MeFreshEvent event) {
        initData();
    }

    /**
     * Only sets the flag; the next onStart reads it and shows the placeholder instead of fetching.
     */
    public void onEventMainThread(MeIsCancelEvent event) {
        isLoginCancel = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so events stop arriving once the fragment
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Saves the new-info flag first, so a view inflated later picks it up in initView. Then it
     * updates the dot on the current view if one exists.
     */
    public void onEventMainThread(MeInfoPointEvent event) {
        if (event != null) {
            SPUtils.setMeNewInfo(event.isShow(), mContext);
            if (infoPoint != null) infoPoint.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
        }
    }
}
