/*
 * Loads one user's profile from the server and fills a set of text views with it. onCreateView
 * inflates once, reads uid, binds the views in initView and sends getData. The parsed reply goes
 * to setData, which formats each field and attaches click handlers. The remark row opens an editor
 * only while has_follow is true, which setHas_follow sets, and setRemark updates the remark text
 * once the views exist. The Weibo row opens the user's page in the Weibo app when an id is linked.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.UserRemarkActivity;
import com.cyvevex.funny.funny.model.RequestInfoData;
import com.cyvevex.funny.funny.model.UserInfo;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;

/**
 * 空间 - 用户资料
 */
public class SpaceInfoFragment extends LeakCanaryFragment {

    /**
     * Bound in initView and filled by setData.
     */
    private TextView mTvNick, mTvLv, mTvJifen, mTvQianming, mTvAge, mTvDanshen, mTvAddress, mTvRemark;
    private RelativeLayout mLayout;
    private View mView;
    private View wbIcon;
    private final String TAG = SpaceInfoFragment.class.getSimpleName();
    private String uid;
    /**
     * Read when the remark row is tapped, not when setData runs, so a later setHas_follow still
     * takes effect.
     */
    private boolean has_follow = false;
    /**
     * Request code for the remark editor. Because the activity starts the editor, the host
     * activity's onActivityResult receives it.
     */
    private int CODE_INFO_FRAGMENT = 4;

    public SpaceInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //如果mView为null则重新绘制，如果不为null则使用已有的控件
        if (mView == null) {
            //绑定布局文件，及mView初始化
            mView = inflater.inflate(R.layout.fragment_space_info, container, false);

            Bundle bundle = getArguments();
            if (bundle != null) {
                // An absent uid becomes "", and getData then sends no uid parameter.
                uid = bundle.getString("uid", "");
            }
            // 初始化view
            initView();
            // Runs only on first inflation; a reused view keeps the profile already loaded.
            getData("https://api.example/m/i/getUserInfo");
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，以免发生一个View有多个parent的问题。
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    public void setHas_follow(boolean has_follow) {
        this.has_follow = has_follow;
    }

    private void initView() {
        mTvNick = (TextView) mView.findViewById(R.id.info_nick);
        mTvLv = (TextView) mView.findViewById(R.id.info_dengji);
        mTvJifen = (TextView) mView.findViewById(R.id.info_jiden);
        mTvQianming = (TextView) mView.findViewById(R.id.info_qianming);
        mTvAge = (TextView) mView.findViewById(R.id.info_age);
        mTvDanshen = (TextView) mView.findViewById(R.id.info_danshen);
        mTvAddress = (TextView) mView.findViewById(R.id.info_address);
        mLayout = (RelativeLayout) mView.findViewById(R.id.info_layout);
        mTvRemark = (TextView) mView.findViewById(R.id.info_remark);
        wbIcon = mView.findViewById(R.id.weibo_lay);
    }

    private void setData(final UserInfo info) {
        mTvNick.setText(info.getNick_name());
        // An empty level or empty points fall back to fixed string resources; a level "3" shows as
        // "LV3".
        if (!TextUtils.isEmpty(info.getExp_level())) {
            mTvLv.setText("LV" + info.getExp_level());
        } else {
            mTvLv.setText(R.string.space_user_lv_no);
        }
        if (!TextUtils.isEmpty(info.getIntegral())) {
            mTvJifen.setText(info.getIntegral());
        } else {
            mTvJifen.setText(R.string.space_user_jifen_no);
        }
        mTvQianming.setText(info.getSignature());
        // Sex "2" gets the woman label and an orange background; any other value, including empty,
        // gets the man label and blue.
        if (!TextUtils.isEmpty(info.getSex())) {
            if ("2".equals(info.getSex())) {
                mTvAge.setText(R.string.woman);
                mTvAge.setBackgroundResource(R.drawable.rounded_rectangle_orange);
            } else {
                mTvAge.setText(R.string.man);
                mTvAge.setBackgroundResource(R.drawable.rounded_solid_blue);
            }
        } else {
            mTvAge.setText(R.string.man);
            mTvAge.setBackgroundResource(R.drawable.rounded_solid_blue);
        }
        // Age is appended to the same view after the sex label, e.g. the woman label plus "  25".
        // This relies on the setText above always running first to reset the text.
        if (!TextUtils.isEmpty(info.getAge())) {
            mTvAge.append("  " + info.getAge());
        } else {
            mTvAge.append("  保密");
        }
        // mTvDanshen holds the constellation and is hidden when there is none.
        if (TextUtils.isEmpty(info.getConstellation())) {
            mTvDanshen.setVisibility(View.GONE);
        } else {
            mTvDanshen.setVisibility(View.VISIBLE);
            mTvDanshen.setText(info.getConstellation());
        }
        mTvAddress.setText(info.getAddress());
        mTvRemark.setText(info.getRemark());
        // The listener is replaced on each setData call.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (has_follow) {
                    Intent intent = new Intent(mContext, UserRemarkActivity.class);
                    intent.putExtra("remark", mTvRemark.getText().toString());
                    intent.putExtra("userID", uid);
                    // Started from the activity, so the result goes to the activity's
                    // onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, CODE_INFO_FRAGMENT);
                } else {
                    Toast.makeText(mContext, "请先关注", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The Weibo row is shown only for a non-empty wb_id. The click captures info, so it opens
        // the id from this reply.
        if (!TextUtils.isEmpty(info.getWb_id())) {
            wbIcon.setVisibility(View.VISIBLE);
            wbIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWeibo(info.getWb_id());
                }
            });
        } else {
            wbIcon.setVisibility(View.GONE);
        }
    }

    private void openWeibo(String wid) {
        // mContext is cast to Activity below, so it must be an Activity here or a
        // ClassCastException follows.
        UMShareAPI shareApi = UMShareAPI.get(mContext);
        // Checks installation first, then support, and each failure shows its own toast.
        if (shareApi.isInstall((Activity) mContext, SHARE_MEDIA.SINA)) {
            if (shareApi.isSupport((Activity) mContext, SHARE_MEDIA.SINA)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The user id is appended as the last query value.
                Uri content_url = Uri.parse("sinaweibo://userinfo?luicode=10000360&lfid=OP_YOUR_APP_KEY&uid=" + wid);
                intent.setData(content_url);
                try {
                    // Exceptions from starting the activity, such as no app handling the URI, are
                    // swallowed.
                    getActivity().startActivityForResult(intent, 0);
                } catch (Exception e) {
                }

            } else {
                Toast.makeText(mContext, "微博当前版本不支持该功能", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "没有安装微博", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置备注
     *
     * @param remark
     */
    public void setRemark(String remark) {
        // Null before onCreateView has bound the views, in which case the remark is not stored.
        if (mTvRemark != null) {
            mTvRemark.setText(remark);
        }
    }

    private void getData(String path) {
        String url = "";
        // Example: uid "7" gives path?uid=7, while an empty uid sends path alone.
        if (!TextUtils.isEmpty(uid)) {
            url = path + "?uid=" + uid;
        } else {
            url = path;
        }
        new RequestUtils(getActivity(), TAG, url, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestInfoData resultData = GsonUtils.getResult(result, RequestInfoData.class);
                if (resultData != null && resultData.getData() != null) {
                    setData(resultData.getData());
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
            }
        });
    }
}
