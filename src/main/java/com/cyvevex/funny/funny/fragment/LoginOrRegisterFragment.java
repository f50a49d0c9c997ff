/*
 * Runs both login and registration on one layout, chosen by the "fragmentSort" argument: "login"
 * gives the login form with a forgot-password link, and any other value gives the registration
 * form with an SMS code field. onClick routes the confirm button either to a login POST or to
 * local registration checks that pass the code on to RegisterInfoActivity. The send-code button
 * sends an SMS code request and starts a Timer whose ticks go through myHandler to show a
 * 30-second countdown; the time field is shared by the timer thread and the handler. A successful
 * login stores session values through SPUtils, saves the number and password as one local database
 * row, opens MainActivity and finishes the host activity.
 */
package com.cyvevex.funny.funny.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.activity.RegisterInfoActivity;
import com.cyvevex.funny.funny.activity.ResetPwActivity;
import com.cyvevex.funny.funny.activity.WebViewActivity;
import com.cyvevex.funny.funny.event.FindFreshEvent;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.model.database.UserISend;
import com.cyvevex.funny.funny.utils.DialogUtil;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.RASUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.widget.LeakCanaryFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册登录界面
 */
public class LoginOrRegisterFragment extends LeakCanaryFragment implements View.OnClickListener {

    /**
     * Sent as the request tag with each RequestUtils call.
     */
    private final String TAG = LoginOrRegisterFragment.class.getSimpleName();
    private View mView;
    private EditText ed_number, ed_pass, ed_code;
    private Button btn_sendcode;
    private ImageView iv_agree;
    private Timer timer;
    /**
     * Compared with fragmentSort; any other value, null included, picks the registration form.
     */
    public final String LOGIN = "login";

    /**
     * Starts as agreed; while false the confirm button only shows a hint toast.
     */
    private boolean isAgree = true;
    /**
     * Seconds left in the send-code countdown, decremented on the Timer thread and reset to 30 by
     * the handler once it reaches 0.
     */
    private int time = 30;
    private String fragmentSort;

    protected DialogUtil dialogUtil;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated anew on every call, unlike a cached view.
        mView = inflater.inflate(R.layout.fragment_login_or_register, container, false);
        dialogUtil = new DialogUtil(getActivity());

        // Without arguments initView never runs, so no click listeners are set and the view fields
        // stay null.
        if (getArguments() != null) {//加载参数含有的信息
            fragmentSort = getArguments().getString("fragmentSort");
            initView(fragmentSort);
        }
        return mView;
    }

    //初始化视图
    private void initView(String fragmentSort) {
        ed_number = (EditText) mView.findViewById(R.id.input_user_number);
        ed_pass = (EditText) mView.findViewById(R.id.input_user_password);
        Button btn_ensure = (Button) mView.findViewById(R.id.btn_ensure);
        btn_ensure.setOnClickListener(this);

        iv_agree = (ImageView) mView.findViewById(R.id.cb_agree_clause);
        iv_agree.setOnClickListener(this);
        TextView tv_forget = (TextView) mView.findViewById(R.id.forget_password);
        tv_forget.setOnClickListener(this);

        // Holds the code input and send-code button; it is visible only in registration mode.
        RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.input_code_layout);

        ed_code = (EditText) mView.findViewById(R.id.input_user_code);
        btn_sendcode = (Button) mView.findViewById(R.id.send_code_again);
        btn_sendcode.setOnClickListener(this);

        mView.findViewById(R.id.tv_clause).setOnClickListener(this);

        //不同界面切换
        if (LOGIN.equals(fragmentSort)) {
            tv_forget.setVisibility(View.VISIBLE);
            btn_ensure.setText(getString(R.string.login_tv));
            layout.setVisibility(View.GONE);
        } else {
            tv_forget.setVisibility(View.GONE);
            btn_ensure.setText(getString(R.string.register_tv));
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code_again://发送验证码
                // A valid number starts both the code request and the countdown; an invalid one
                // only shows a toast.
                if (StringUtils.isMobileNO(ed_number.getText().toString().trim())) {
                    getCode(ed_number.getText().toString().trim());
                    // Cancelling the old timer keeps a second press from running two countdowns on
                    // the shared time field.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // First tick after 100 ms, then one each second; time-- sends the value before
                    // decrementing, so messages carry 30, 29, … 1, then 0, which stops the timer.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            message.what = time--;
                            myHandler.sendMessage(message);
                        }
                    }, 100, 1000);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.number_input_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_ensure://确定按钮
                // Confirm is gated on the agreement toggle, then routed by mode.
                if (isAgree) {
                    if (LOGIN.equals(fragmentSort)) {
                        enSureLogin();
                    } else {
                        enSureRegisture();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.agree_clause_hint), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cb_agree_clause://同意协议
                // Each tap flips the flag and swaps the checkbox image to match.
                isAgree = !isAgree;
                if (isAgree) {
                    iv_agree.setImageResource(R.mipmap.select_icon_hl);
                } else {
                    iv_agree.setImageResource(R.mipmap.select_box_nl);
                }
                break;
            case R.id.tv_clause:
                // Opens the registration agreement page in WebViewActivity with the clause title.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("path", "https://api.funny.example/m/ab/getRegAgreement");
                intent.putExtra("title", getString(R.string.clause));
                startActivity(intent);
                break;
            case R.id.forget_password://忘记密码
                startActivity(new Intent(getActivity(), ResetPwActivity.class));
                break;
        }

    }

    //登录界面确定按钮
    private void enSureLogin() {
        // Number and password are stored before the request, whether or not the login succeeds,
        // and login mode does no input checks.
        SPUtils.setUserNO(ed_number.getText().toString().trim(), getActivity());
        SPUtils.setUserPw(ed_pass.getText().toString().trim(), getActivity());
        toLogin(ed_number.getText().toString().trim(), ed_pass.getText().toString().trim());
    }

    //注册界面确定按钮
    private void enSureRegisture() {
        // Checks run in order and the first failure shows its toast: valid number, then a trimmed
        // password of at least 6 characters (e.g. "abc12" fails), then a non-empty code.
        if (StringUtils.isMobileNO(ed_number.getText().toString().trim())) {
            if (!TextUtils.isEmpty(ed_pass.getText().toString().trim()) && ed_pass.getText().toString().trim().length() >= 6) {
                if (!TextUtils.isEmpty(ed_code.getText().toString().trim())) {
                    // Registration sends no request here; the values are stored and the code
                    // travels to RegisterInfoActivity in the intent.
                    SPUtils.setUserNO(ed_number.getText().toString().trim(), getActivity());
                    SPUtils.setUserPw(ed_pass.getText().toString().trim(), getActivity());
                    Intent intent = new Intent(getActivity(), RegisterInfoActivity.class);
                    intent.putExtra("code", ed_code.getText().toString().trim());
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.input_verification_code), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.pass_input_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.number_input_error), Toast.LENGTH_SHORT).show();
        }
    }

    //用户登录
    private void toLogin(final String userNo, final String userPw) {
        // Only the password is passed through RASUtils.getPw; login_name goes as typed.
        Map<String, String> map = new HashMap<>();
        map.put("login_name", userNo);
        map.put("pwd", RASUtils.getPw(userPw));

        new RequestUtils(getActivity(), TAG, "https://api.funny.example/m/a/login",
                Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData requestData = GsonUtils.getResult(result, RequestResultData.class);
                // Stops if the body could not be parsed or the fragment is detached, since every
                // later step needs getActivity().
                if (requestData == null || getActivity() == null) return;
                // Status 1 marks login, starts MainActivity and posts FindFreshEvent before the
                // session values from the response are stored.
                if (requestData.getStatus() == 1) {//登录成功，进入主界面
                    SPUtils.setLoginStatus(true, mContext);

                    getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                    EventBus.getDefault().post(new FindFreshEvent());

                    ShowData showData = requestData.getData();
                    if (showData != null) {
                        SPUtils.setToken(showData.getLogin_token(), mContext);
                        SPUtils.setUserId(showData.getUid(), mContext);
                        SPUtils.setUserNickName(showData.getLogin_name(), mContext);
                        SPUtils.setNickName(showData.getNick_name(), mContext);
                        SPUtils.setUserHeaderImg(showData.getHeader_path(), mContext);

                        //保存登录信息到本地数据库
                        saveUserISend(userNo, userPw, showData.getUid());

                        // The host activity finishes only when the response carried user data;
                        // without it the login screen stays under MainActivity.
                        getActivity().finish();
                    }

                } else {
                    // Any other status shows the server's info text.
                    Toast.makeText(mContext, requestData.getInfo(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void fail(VolleyError volleyError) {
            }
        });
    }

    //获取验证码
    private void getCode(String userNO) {
        // The number is sent twice, as typed and through RASUtils.getPw, with type "reg".
        Map<String, String> map = new HashMap<>();
        map.put("login_name", userNO);
        map.put("type", "reg");
        map.put("enc_login_name", RASUtils.getPw(userNO));

        new RequestUtils(getActivity(), TAG, "https://api.funny.example/m/a/sendSmsCode",
                Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData requestData = GsonUtils.getResult(result, RequestResultData.class);
                // Only status 0 shows the server's message; other statuses show nothing.
                if (requestData != null && requestData.getStatus() == 0) {
                    Toast.makeText(mContext, requestData.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // A network failure opens a hint dialog; the countdown started in onClick keeps
                // running.
                dialogUtil.showHintDialog(getString(R.string.dlg_get_code_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtil.dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * The handler is built with the fragment on the main thread, so handleMessage can update the
     * button that the Timer thread cannot touch.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {  //handler接收到消息后就会执行此方法
            // Messages already queued can arrive when the button was never set up.
            if (btn_sendcode != null) {
                // A positive value is the seconds left: the button turns gray, shows e.g. "(30)s"
                // and ignores taps.
                if (msg.what > 0) {  //timertask中传过来的值
                    btn_sendcode.setClickable(false);
                    btn_sendcode.setText("(" + msg.what + ")s");
                    btn_sendcode.setBackgroundResource(R.drawable.round_rectangle_gray_solid_gray);
                } else {
                    // At 0 the timer stops, the button is restored and time returns to 30 for the
                    // next press.
                    if (timer != null) {
                        timer.cancel();
                        btn_sendcode.setClickable(true);
                        btn_sendcode.setText(R.string.send_code_again);
                        btn_sendcode.setBackgroundResource(R.drawable.rounded_rectangle_yellow_solid_yellow);
                        time = 30;
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops further ticks when the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    //保存登录信息到本地数据库
    private void saveUserISend(String login_name, String pw, String uid) {
        // The table is kept to one row: the first existing row is overwritten, otherwise a new row
        // is inserted.
        List<UserISend> list = MyDataBaseUtils.queryUserISendList();
        if (list != null && list.size() > 0) {
            UserISend isend = list.get(0);
            setUserISend(isend, login_name, pw, uid);
            MyDataBaseUtils.updateUserISend(isend);
        } else {
            UserISend isend = new UserISend();
            setUserISend(isend, login_name, pw, uid);
            MyDataBaseUtils.insertUserISend(isend);
        }

    }

    /**
     * Marks the row modified with 1 and stores the uid, the number and the password as typed; a
     * null row is ignored.
     */
    private void setUserISend(UserISend userISend, String login_name, String pw, String uid) {
        if (userISend != null) {
            userISend.setModify(1);
            userISend.setUid(uid);
            userISend.setPhone(login_name);
            userISend.setPw(pw);
        }
    }

}
