/*
 * Presents a two-page login/register screen and also signs users in through a social platform. The
 * title tabs and the ViewPager share one selection through preIndex, which indexes both the
 * underline views and the fragments, so their orders must match. A platform button starts an
 * authorization-only request. When that completes, a second SDK call fetches the profile, and its
 * token, uid, name and icon are kept in fields. userOtherLogin then posts those fields to the
 * server. A status of 1 stores the session and opens MainActivity; a status of 0 with data sends
 * the profile to RegisterInfoActivity.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.event.FindFreshEvent;
import com.cyvevex.funny.funny.event.MeIsCancelEvent;
import com.cyvevex.funny.funny.fragment.LoginOrRegisterFragment;
import com.cyvevex.funny.funny.model.RequestOtherLoginData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StatusBarUtil;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Also passed to RequestUtils with the login request.
     */
    private final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Pager pages: index 0 is the login fragment and index 1 is the register fragment, in the same
     * order as titleId and lines.
     */
    private List<Fragment> fragments;

    /**
     * Underline under each tab; the click and page-change handlers keep the one at preIndex
     * visible and hide the previous one.
     */
    private View[] lines;
    private ViewPager mViewPager;
    private LoadingDialog mLoadingDialog;
    /**
     * A tab's position in this array is stored as its view tag and used as the page index.
     */
    private int[] titleId = {R.id.login_tv, R.id.register_tv};
    /**
     * Selected page index, shared by the tab click handler and the page-change listener.
     */
    private int preIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparentStatus(this);
        final int mode = StatusBarUtil.StatusBarLightMode(this, true);
        Runtime.getRuntime().gc();
        setContentView(R.layout.activity_login);
        View topView = findViewById(R.id.top);
        // A return value of 0 from StatusBarLightMode gives the top strip a grey background.
        if (mode == 0) {
            topView.setBackgroundResource(R.color.bar_grey_90);
        }
        int height = StatusBarUtil.StatusBarHeight(this);
        // The top strip is sized to the status bar height; when the height is not positive the
        // layout's own size is kept.
        if (height > 0) {
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            topView.setLayoutParams(lp);
        }

        // initView must run first, because initTitle's click handler and initFragment both use
        // mViewPager.
        initView();
        initTitle();
        initFragment();

        // The push registration id is fetched only when no client id is stored yet, so later
        // launches reuse the saved one.
        if (TextUtils.isEmpty(SPUtils.getCLIENT_ID(this))) {
            String token = UmengRegistrar.getRegistrationId(this);
            SPUtils.setCLIENT_ID(token, LoginActivity.this);
        }

        mLoadingDialog = new LoadingDialog(this);
    }

    private void initView() {
        // Cancel clears the login flag and posts MeIsCancelEvent for any subscribers before
        // closing the screen.
        findViewById(R.id.login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.setLoginStatus(false, LoginActivity.this);
                EventBus.getDefault().post(new MeIsCancelEvent());
                finish();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.login_viewpager);
        findViewById(R.id.login_use_qq).setOnClickListener(this);
        findViewById(R.id.login_use_weibo).setOnClickListener(this);
        findViewById(R.id.login_use_weixin).setOnClickListener(this);
    }

    private void initTitle() {
        TextView[] titles = new TextView[2];
        lines = new View[2];
        lines[0] = findViewById(R.id.bottom_login_line);
        lines[1] = findViewById(R.id.register_line);
        // The bound of 2 matches the lengths of titleId, titles and lines.
        for (int i = 0; i < 2; i++) {
            titles[i] = (TextView) findViewById(titleId[i]);
            titles[i].setTag(i);
            titles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the tab's index, so clicking the selected tab does nothing.
                    // The old underline is hidden before preIndex moves, otherwise it would stay
                    // visible.
                    if ((Integer) v.getTag() != preIndex) {
                        lines[preIndex].setVisibility(View.GONE);
                        preIndex = (int) v.getTag();
                        lines[preIndex].setVisibility(View.VISIBLE);
                        // Moving the pager also fires onPageSelected with the same index, which
                        // repeats the same underline switch and leaves the new line visible.
                        mViewPager.setCurrentItem(preIndex);
                    }
                }
            });
        }

    }

    private void initFragment() {
        fragments = new ArrayList<>();
        LoginOrRegisterFragment loginFragment = new LoginOrRegisterFragment();
        Bundle loginBundle = new Bundle();
        // Both pages use the same fragment class, and the "fragmentSort" argument ("login" or
        // "Register") is what differs between them.
        loginBundle.putString("fragmentSort", "login");
        loginFragment.setArguments(loginBundle);
        fragments.add(loginFragment);

        LoginOrRegisterFragment registerFragment = new LoginOrRegisterFragment();
        Bundle registerBundle = new Bundle();
        registerBundle.putString("fragmentSort", "Register");
        registerFragment.setArguments(registerBundle);
        fragments.add(registerFragment);

        mViewPager.setAdapter(new LoginFragmentAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When the user swipes, this keeps the tab underline in step with the page.
                lines[preIndex].setVisibility(View.GONE);
                preIndex = position;
                lines[preIndex].setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Serves the pages straight from the fragments list, so the page count always equals that
     * list's size (2).
     */
    public class LoginFragmentAdapter extends FragmentPagerAdapter {

        public LoginFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Handles the first step, authorization. On success it chains to getPlatformInfo with
     * getUserInfoListener. The loading dialog is shown on start and dismissed on every outcome.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            mLoadingDialog.show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            mLoadingDialog.dismiss();
            // A null result map ends the flow here with the dialog dismissed and no message.
            if (data != null) {
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, platform, getUserInfoListener);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The failure message is chosen by platform; any platform other than WEIXIN or SINA
            // falls into the last branch.
            if (platform == SHARE_MEDIA.WEIXIN) {
                Toast.makeText(getApplicationContext(), "微信登陆失败,未安装微信或当前版本微信不支持", Toast.LENGTH_SHORT).show();
            } else if (platform == SHARE_MEDIA.SINA) {
                Toast.makeText(getApplicationContext(), "微博登陆失败,未安装微博或当前版本微博不支持", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "QQ登陆失败,未安装QQ或当前版本QQ不支持", Toast.LENGTH_SHORT).show();
            }
            mLoadingDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "取消登录", Toast.LENGTH_SHORT).show();
            mLoadingDialog.dismiss();
        }
    };

    /**
     * Handles the second step, the profile fetch; only onComplete with a non-null map goes on to
     * the server login.
     */
    private UMAuthListener getUserInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            mLoadingDialog.show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            mLoadingDialog.dismiss();
            if (data == null) {
                return;
            }
            // The four values are kept in fields because userOtherLogin reads them later, together
            // with platformType set in onClick.
            pToken = data.get("accessToken");
            authUserId = data.get("uid");
            nickName = data.get("name");
            headerPath = data.get("iconurl");
            userOtherLogin();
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
     * Short platform code ("qq", "wx" or "wb") set in onClick and sent as the "platform"
     * parameter.
     */
    private String platformType;
    private String authUserId;
    private String nickName;
    private String headerPath;
    private String pToken;

    @Override
    public void onClick(View v) {
        // Each button sets both the SDK platform enum and the matching code sent to the server.
        SHARE_MEDIA platform = null;
        switch (v.getId()) {
            case R.id.login_use_qq:
                platform = SHARE_MEDIA.QQ;
                platformType = "qq";
                break;
            case R.id.login_use_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                platformType = "wx";
                break;
            case R.id.login_use_weibo:
                platform = SHARE_MEDIA.SINA;
                platformType = "wb";
                break;
        }
        /** 仅获取授权 */
        UMShareAPI.get(this).doOauthVerify(LoginActivity.this, platform, umAuthListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking; every onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void userOtherLogin() {
        // Form parameters for the login POST, built from the fields filled by the two
        // authorization steps.
        Map<String, String> map = new HashMap<>();
        map.put("platform", platformType);
        map.put("auth_user_id", authUserId);
        map.put("nick_name", nickName);
        map.put("header_path", headerPath);
        map.put("p_token", pToken);
        for (String key : map.keySet()) {
            // the access token is masked in the log
            Log.e("login info", key + " : " + ("p_token".equals(key) ? "***" : map.get(key)));
        }
        new RequestUtils(this, TAG, "https://app.example/m/a/platformLogin", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // Status 1 means the server has logged in an existing account. Its token, uid,
                // login name and header image are saved before MainActivity opens.
                RequestOtherLoginData resultData = GsonUtils.getResult(result, RequestOtherLoginData.class);
                if (resultData.getStatus() == 1) {
                    if (resultData.getData() != null) {
                        SPUtils.setLoginStatus(true, LoginActivity.this);
                        SPUtils.setToken(resultData.getData().getLogin_token(), LoginActivity.this);
                        SPUtils.setUserId(resultData.getData().getUid(), LoginActivity.this);
                        SPUtils.setUserNO(resultData.getData().getLogin_name(), LoginActivity.this);
                        SPUtils.setUserHeaderImg(resultData.getData().getHeader_path(), LoginActivity.this);

                        // FindFreshEvent is posted so subscribers can reload, and this screen then
                        // finishes.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        EventBus.getDefault().post(new FindFreshEvent());
                        finish();
                    }
                } else if (resultData.getStatus() == 0) {
                    // With status 0 and data present, the profile and the platform access token
                    // are passed on to RegisterInfoActivity, and this screen stays open. Without
                    // data, the server's info text is shown.
                    if (resultData.getData() != null) {

                        Intent intent = new Intent(LoginActivity.this, RegisterInfoActivity.class);
                        intent.putExtra("headImg", resultData.getData().getHeader_path());
                        intent.putExtra("nickName", resultData.getData().getNick_name());
                        intent.putExtra("platform", resultData.getData().getPlatform());
                        intent.putExtra("auth_user_id", resultData.getData().getAuth_user_id());
                        intent.putExtra("token", pToken);
                        startActivity(intent);
                    } else {
                        Toast.makeText(LoginActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** pass the result on to the share SDK **/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK's hold on this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the SDK save its own state into the bundle when the activity may be recreated.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }
}
