/*
 * Shows which sign-in methods are linked to the current account (phone, WeChat, QQ, Sina Weibo and
 * real-name check) and lets the user bind or unbind each one. getData fetches the bind state on
 * every onStart, setData draws it and keeps it in mInfo, and onClick chooses an action from that
 * cached state. Linking a third-party account runs through Umeng in a fixed order: setOtherBind
 * starts OAuth, umAuthListener takes the token and asks for the profile, getUserInfoListener
 * stores uid, nickname and avatar in fields, and setPushBind posts them. A successful bind or
 * unbind calls getData again so the buttons show the new state.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.model.BindInfo;
import com.cyvevex.funny.funny.model.RequestBindInfoData;
import com.cyvevex.funny.funny.model.RequestOtherLoginData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class BindNoActivity extends BaseActivity {
    private final String TAG = BindNoActivity.class.getSimpleName();
    //手机，微信，QQ，新浪
    private TextView tvShowPhone, tvShowWei, tvShowQQ, tvShowSina, tvBinPhone, tvBinWei,
            tvBinQQ, tvBinSina,  tvShowShi, tvBinShi;
    /**
     * Set only by setData, so it stays false until the first bind-info response arrives; until
     * then a tap on the phone button opens the bind screen rather than the modify screen.
     */
    private boolean isBind = false;
    /**
     * Last bind state from the server; null until getData succeeds, which is why every platform
     * branch in onClick treats null as not bound.
     */
    private BindInfo mInfo;
    /**
     * Platform code ("wx", "qq" or "wb") chosen in onClick and kept here so setPushBind can send
     * it after the two asynchronous Umeng callbacks finish.
     */
    private String platformType;
    /**
     * Profile values filled by getUserInfoListener and read by setPushBind; they only hold meaning
     * for the platform last passed to setOtherBind.
     */
    private String authUserId;
    private String nickName;
    private String headerPath;
    private String pToken;

    /**
     * Created fresh in setOtherBind before OAuth starts; both listeners call show and dismiss on
     * it, so they rely on setOtherBind having run first.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The fetch runs in onStart rather than onCreate, so coming back from the phone, modify or
     * authentication screens reloads the bind state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getData();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_bind_no, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.setting_bind_no));
        setShowBack(true);
        tvBinPhone = (TextView) mView.findViewById(R.id.tv_bin_phone);
        tvBinPhone.setOnClickListener(this);
        tvShowPhone = (TextView) mView.findViewById(R.id.tv_user_no);
        tvBinWei = (TextView) mView.findViewById(R.id.tv_bin_wei);
        tvBinWei.setOnClickListener(this);
        tvShowWei = (TextView) mView.findViewById(R.id.tv_wei_no);
        tvBinQQ = (TextView) mView.findViewById(R.id.tv_bin_qq);
        tvBinQQ.setOnClickListener(this);
        tvShowQQ = (TextView) mView.findViewById(R.id.tv_qq_no);
        tvBinSina = (TextView) mView.findViewById(R.id.tv_bin_sina);
        tvBinSina.setOnClickListener(this);
        tvShowSina = (TextView) mView.findViewById(R.id.tv_sina_no);
        tvShowShi = (TextView) mView.findViewById(R.id.tv_shiming_no);
        tvBinShi = (TextView) mView.findViewById(R.id.tv_bin_shiming);
        tvBinShi.setOnClickListener(this);
    }

    /**
     * GET with no parameters; the callback runs setData only when both the parsed wrapper and its
     * data are non-null, so a bad or empty reply leaves the screen and mInfo unchanged.
     */
    private void getData() {
        new RequestUtils(this,TAG, "https://mapp.app.example/m/u/getBindInfo", Request.Method.GET, null ,new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestBindInfoData resultData = GsonUtils.getResult(result,RequestBindInfoData.class);
                if(resultData != null && resultData.getData() != null){
                    mInfo = resultData.getData();
                    setData(mInfo);
                }
            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }

    /**
     * Each section is set in both directions: bound shows the account and a gray button, unbound
     * shows a placeholder and a yellow "bind" button, so a refresh after unbinding also resets the
     * views.
     */
    private void setData(BindInfo data) {
        // substring(7) needs at least seven characters; for example 13812345678 is shown as
        // 138****5678, keeping the first three and everything from index 7.
        if(!TextUtils.isEmpty(data.getMobile())){
            isBind = true;
            tvShowPhone.setText(Html.fromHtml("<font color='#757575'>已绑定</font>"+ "<font color='#ff9000'>"
                    + data.getMobile().substring(0,3)+"****"+data.getMobile().substring(7)+"</font>" ));
            tvBinPhone.setText(R.string.setting_bind_mo);
            tvBinPhone.setBackground(getResources().getDrawable(R.drawable.button_select_gray));
            tvBinPhone.setTextColor(getResources().getColor(R.color.find_text_gray));
        }else{
            isBind = false;
            tvShowPhone.setText(R.string.setting_no_renzheng);
            tvBinPhone.setText(R.string.setting_bind);
            tvBinPhone.setBackground(getResources().getDrawable(R.drawable.button_select_yellow));
            tvBinPhone.setTextColor(getResources().getColor(R.color.black));
        }
        // Any non-null platform object counts as bound, and its nick_name is appended in brackets
        // to the platform label.
        if(data.getQq() != null){
            tvShowQQ.setText(getString(R.string.setting_qq_no)+" ("+data.getQq().getNick_name()+")");
            tvBinQQ.setText(R.string.setting_binded);
            tvBinQQ.setBackground(getResources().getDrawable(R.drawable.button_select_gray));
            tvBinQQ.setTextColor(getResources().getColor(R.color.find_text_gray));
        }else{
            tvShowQQ.setText(R.string.setting_qq_no);
            tvBinQQ.setText(R.string.setting_bind);
            tvBinQQ.setBackground(getResources().getDrawable(R.drawable.button_select_yellow));
            tvBinQQ.setTextColor(getResources().getColor(R.color.black));
        }
        if(data.getWb() != null){
            tvShowSina.setText(getString(R.string.setting_sina_no)+" ("+data.getWb().getNick_name()+")");
            tvBinSina.setText(R.string.setting_binded);
            tvBinSina.setBackground(getResources().getDrawable(R.drawable.button_select_gray));
            tvBinSina.setTextColor(getResources().getColor(R.color.find_text_gray));
        }else{
            tvShowSina.setText(R.string.setting_sina_no);
            tvBinSina.setText(R.string.setting_bind);
            tvBinSina.setBackground(getResources().getDrawable(R.drawable.button_select_yellow));
            tvBinSina.setTextColor(getResources().getColor(R.color.black));
        }
        if(data.getWx() != null){
            tvShowWei.setText(getString(R.string.setting_wei_no)+" ("+data.getWx().getNick_name()+")");
            tvBinWei.setText(R.string.setting_binded);
            tvBinWei.setBackground(getResources().getDrawable(R.drawable.button_select_gray));
            tvBinWei.setTextColor(getResources().getColor(R.color.find_text_gray));
        }else{
            tvShowWei.setText(R.string.setting_wei_no);
            tvBinWei.setText(R.string.setting_bind);
            tvBinWei.setBackground(getResources().getDrawable(R.drawable.button_select_yellow));
            tvBinWei.setTextColor(getResources().getColor(R.color.black));
        }
        // Only the bound case is handled; with an empty name the real-name views keep whatever the
        // layout gave them. A name such as "ABC" is shown as "AB*", and a one-letter name as just
        // "*".
        if(!TextUtils.isEmpty(data.getName())){
            tvBinShi.setText(R.string.apply_ed);
            tvBinShi.setBackground(getResources().getDrawable(R.drawable.button_select_gray));
            tvBinShi.setTextColor(getResources().getColor(R.color.find_text_gray));
            // 隐藏姓名最后一个字
            tvShowShi.setText(data.getName().substring(0, data.getName().length() - 1) + "*");
        }
    }

    /**
     * Calls super first so the base class can handle its own views, such as the back button,
     * before the ids below are matched.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_bin_phone:
                if(!isBind){
                    startActivity(new Intent(this,BindPhoneNoActivity.class));
                }else{
                    startActivity(new Intent(this,ModifyPNoActivity.class));
                }
                break;
            case R.id.tv_bin_wei:
                // A null mInfo (data not loaded yet) is treated as not bound, so the tap starts
                // OAuth; otherwise the ids stored on the server are used to unbind at once,
                // without confirmation.
                if(mInfo == null ||mInfo.getWx() == null){
                    setOtherBind(SHARE_MEDIA.WEIXIN,"wx");
                }else{
                    setPushUnBind(mInfo.getWx().getPlatform(),mInfo.getWx().getAuth_user_id());

                }
                break;
            case R.id.tv_bin_qq:
                if(mInfo == null ||mInfo.getQq() == null){
                    setOtherBind(SHARE_MEDIA.QQ,"qq");
                }else{
                    setPushUnBind(mInfo.getQq().getPlatform(),mInfo.getQq().getAuth_user_id());

                }
                break;
            case R.id.tv_bin_sina:
                if(mInfo == null ||mInfo.getWb() == null){
                    setOtherBind(SHARE_MEDIA.SINA,"wb");
                }else{
                    setPushUnBind(mInfo.getWb().getPlatform(),mInfo.getWb().getAuth_user_id());
                }
                break;
            case R.id.tv_bin_shiming:
                // Does nothing when mInfo is still null or a name is already recorded, so the
                // verification screen only opens once the server has said the account is
                // unverified.
                if(mInfo != null && TextUtils.isEmpty(mInfo.getName())){
                    startActivity(new Intent(this,AuthenticationActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The second argument is the server's platform code, not the Umeng enum; for example WEIXIN
     * pairs with "wx".
     */
    private void setOtherBind(SHARE_MEDIA form ,String type) {
        platformType = type;
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        // Results reach umAuthListener, and on some platforms through onActivityResult below,
        // which forwards them to UMShareAPI.
        UMShareAPI.get(this).doOauthVerify(this, form, umAuthListener);
    }
    /**
     * First stage: OAuth. On completion it keeps the access token and asks the same platform for
     * profile data, passing control to getUserInfoListener.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            mLoadingDialog.show();
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The dialog is not dismissed here, because the profile request that follows keeps it
            // on screen until getUserInfoListener ends.
            if(data != null){
                pToken = data.get("accessToken");
                UMShareAPI.get(BindNoActivity.this).getPlatformInfo(BindNoActivity.this, platform, getUserInfoListener);
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            mLoadingDialog.dismiss();
            Toast.makeText(BindNoActivity.this,"第三方绑定失败",Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mLoadingDialog.dismiss();
            Toast.makeText(BindNoActivity.this,"取消绑定",Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Second stage: profile lookup. It overwrites pToken with the token in this response and then
     * fires the server bind request.
     */
    private UMAuthListener getUserInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            mLoadingDialog.show();
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            mLoadingDialog.dismiss();
            if(data != null){
                pToken = data.get("accessToken");
                authUserId = data.get("uid");
                nickName = data.get("name");
                headerPath = data.get("iconurl");
                //绑定请求
                setPushBind();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            mLoadingDialog.dismiss();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mLoadingDialog.dismiss();
        }
    };

    /**
     * Takes the platform code and auth user id from the cached mInfo; a status 1 reply reloads the
     * state, status 0 shows the server's message, and any other status is ignored silently.
     */
    private void setPushUnBind(String type,String id) {
        Map<String,String> map = new HashMap<>();
        map.put("platform",type);
        map.put("auth_user_id",id);
        new RequestUtils(this, TAG, "https://mapp.app.example/m/u/unBindPlatformUser", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestOtherLoginData resultData = GsonUtils.getResult(result, RequestOtherLoginData.class);
                if(resultData != null){
                    if (resultData.getStatus() == 1) {
                        getData();
                    }else if (resultData.getStatus() == 0) {
                        Toast.makeText(BindNoActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(BindNoActivity.this,"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(BindNoActivity.this,"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the five values gathered by the Umeng callbacks; any of them can be null if the
     * platform response lacked that key.
     */
    private void setPushBind() {
        Map<String,String> map = new HashMap<>();
        map.put("platform",platformType);
        map.put("auth_user_id",authUserId);
        map.put("p_nick_name",nickName);
        map.put("p_header_path",headerPath);
        map.put("p_token",pToken);
        new RequestUtils(this,TAG,"https://mapp.app.example/m/u/bindPlatformUser",Request.Method.POST,map,new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestOtherLoginData resultData = GsonUtils.getResult(result, RequestOtherLoginData.class);
                if(resultData != null){
                    // Reloading on success changes the button from "bind" to "bound", and the next
                    // tap on it will unbind.
                    if (resultData.getStatus() == 1) {
                        getData();
                    }else if (resultData.getStatus() == 0) {
                        Toast.makeText(BindNoActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(BindNoActivity.this,"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(BindNoActivity.this,"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Umeng relies on this forwarding to receive the result of the platform's authorization
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng instance held for this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets Umeng save its own state along with the activity's, so an authorization still in
        // progress can resume after the activity is recreated.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }
}
