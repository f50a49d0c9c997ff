/*
 * Completes account registration by collecting a nick name, a sex and an optional avatar image.
 * The phone path uses the verification code from the "code" extra plus the number and password
 * from SPUtils. The third-party path applies when the intent carries a non-empty "platform" extra.
 * checkOtherInfo leads to otherRegister, which uploads through UploadFileUtils and, on status 1,
 * stores the returned session fields and opens MainActivity. checkInfo leads to toRegister, whose
 * success calls toLogin to log in with the same credentials, store session data and save the
 * account through saveUserISend. Avatar picking goes from a bottom dialog through runtime
 * permission checks to the camera or album, and both set the shared imagePath that each upload
 * sends.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.event.FindFreshEvent;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.ShowData;
import com.cyvevex.funny.funny.model.database.UserISend;
import com.cyvevex.funny.funny.utils.BitmapUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.RASUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.UploadFileUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.SpinnerDialogBottom;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterInfoActivity extends BaseActivity {
    private Bitmap bitmap;
    /**
     * Verification code from the launching intent; it is only sent on the phone registration path.
     */
    private String code;
    private EditText mNickName;
    /**
     * 1 for man, 2 for woman, starting at 1. It is sent to the server as the string "1" or "2".
     */
    private int userSex = 1;
    private ImageView manIcon, woIcon;
    /**
     * Avatar file path, set by openCamera or by the album result. It stays null when no image is
     * picked and is passed as-is to either upload.
     */
    private String imagePath;
    private ImageView mHeadImg;
    private final String TAG = RegisterInfoActivity.class.getSimpleName();
    private final int CODE_CAMERA = 1;
    private final int CODE_ALBUM = 2;
    /**
     * Permission request codes are kept apart from activity request codes; only CODE_ALBUM is
     * compared in onActivityResult.
     */
    private final int PERMISSIONS_REQUEST_ALBUM = 2;
    private final int PERMISSIONS_REQUEST_CAMERA = 1;
    /**
     * Third-party profile fields from the intent. A non-empty otherPlatform routes the confirm
     * button to the third-party registration.
     */
    private String otherImg, otherName, otherId, otherPlatform, otherToken;
    private LoadingDialog mLoadingDialog;
    /**
     * Overlay shown while an upload runs and hidden again when its callback fires.
     */
    private View overLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            code = getIntent().getStringExtra("code");
        }
        initView();
        initData();
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_register_info, null);
        // The inflated layout is handed to BaseActivity. mHeadImg and overLay are looked up
        // through the activity rather than mView, so they must be in the hierarchy that
        // setMainView builds.
        setMainView(mView);
        setMiddleTitle(getString(R.string.register_tv));
        setShowBack(true);
        // Click listeners are this activity; every view routes to the onClick switch below.
        mView.findViewById(R.id.select_hint).setOnClickListener(this);
        mNickName = (EditText) mView.findViewById(R.id.input_user_nickname);
        mView.findViewById(R.id.btn_affirm_login).setOnClickListener(this);
        mView.findViewById(R.id.man_layout).setOnClickListener(this);
        mView.findViewById(R.id.woman_layout).setOnClickListener(this);
        manIcon = (ImageView) mView.findViewById(R.id.man_icon);
        woIcon = (ImageView) mView.findViewById(R.id.woman_icon);
        mHeadImg = (ImageView) findViewById(R.id.select_user_icon);
        mHeadImg.setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this);
        overLay = findViewById(R.id.register_over_lay);
    }

    private void initData() {
        if (getIntent() != null) {
            Intent intentOther = getIntent();
            otherImg = intentOther.getStringExtra("headImg");
            otherName = intentOther.getStringExtra("nickName");
            otherId = intentOther.getStringExtra("auth_user_id");
            otherPlatform = intentOther.getStringExtra("platform");
            otherToken = intentOther.getStringExtra("token");
            // Prefills the avatar and nick name from the third-party profile. setSelection puts
            // the cursor after the prefilled name.
            if (!TextUtils.isEmpty(otherImg)) {
                ImageRequestUtils.showHdpiImage(this, mHeadImg, otherImg);
            }
            if (!TextUtils.isEmpty(otherName)) {
                mNickName.setText(otherName);
                mNickName.setSelection(otherName.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super runs first so BaseActivity's own click handling still applies before the ids below
        // are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_user_icon:
            case R.id.select_hint:
                selectImage();
                break;
            case R.id.man_layout:
                setUserSex(true);
                break;
            case R.id.woman_layout:
                setUserSex(false);
                break;
            case R.id.btn_affirm_login:
                if (!TextUtils.isEmpty(otherPlatform)) {
                    // The name is trimmed before validation, so a name of only spaces counts as
                    // empty.
                    checkOtherInfo(mNickName.getText().toString().trim());
                } else {
                    checkInfo(code, mNickName.getText().toString().trim());
                }
                break;
        }

    }

    private void setUserSex(boolean man) {
        manIcon.setImageResource(man ? R.mipmap.select_icon_hl : R.mipmap.select_box_nl);
        woIcon.setImageResource(man ? R.mipmap.select_box_nl : R.mipmap.select_icon_hl);
        userSex = man ? 1 : 2;
    }

    private void checkOtherInfo(String name) {
        // Rejects empty names and names of 24 or more characters. For example, a 23-character name
        // passes and a 24-character name shows the nick name prompt.
        if (TextUtils.isEmpty(name) || name.length() >= 24) {
            Toast.makeText(this, getString(R.string.input_nickname), Toast.LENGTH_SHORT).show();
        } else {
            otherRegister(name);
        }
    }

    private void otherRegister(String name) {
        // The dialog and overlay stay up until one of the two callbacks below hides them.
        mLoadingDialog.show();
        overLay.setVisibility(View.VISIBLE);
        UploadFileUtils fileUtils = new UploadFileUtils("https://mapp.service.example/m/a/reg", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.hide();
                overLay.setVisibility(View.GONE);
                // A null parse result gets the same network-failure toast as a transport error.
                RequestResultData result = GsonUtils.getResult(responseInfo.result, RequestResultData.class);
                if (result != null) {
                    // Status 1 means success; any other status shows the server's info message and
                    // leaves the user on this screen.
                    if (result.getStatus() == 1) {
                        // Login status is set true even when the response carries no data block.
                        SPUtils.setLoginStatus(true, RegisterInfoActivity.this);
                        if (result.getData() != null) {
                            SPUtils.setUserNO(result.getData().getLogin_name(), RegisterInfoActivity.this);
                            SPUtils.setUserNickName(result.getData().getLogin_name(), RegisterInfoActivity.this);
                            SPUtils.setToken(result.getData().getLogin_token(), RegisterInfoActivity.this);
                            SPUtils.setUserId(result.getData().getUid(), RegisterInfoActivity.this);
                            SPUtils.setUserHeaderImg(result.getData().getHeader_path(), RegisterInfoActivity.this);
                        }
                        Toast.makeText(RegisterInfoActivity.this, "注册成功，进入首页~", Toast.LENGTH_SHORT).show();
                        // MainActivity is opened, FindFreshEvent tells EventBus subscribers to
                        // refresh, and finish removes this screen from the back stack.
                        startActivity(new Intent(RegisterInfoActivity.this, MainActivity.class));
                        EventBus.getDefault().post(new FindFreshEvent());
                        finish();
                    } else {
                        Toast.makeText(RegisterInfoActivity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterInfoActivity.this, "网络异常，注册失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mLoadingDialog.hide();
                overLay.setVisibility(View.GONE);
                Toast.makeText(RegisterInfoActivity.this, "网络异常，注册失败", Toast.LENGTH_SHORT).show();
            }
        });
        // The entered name is sent alongside the original third-party name. The sex goes as "1" or
        // "2", and imagePath may be null.
        fileUtils.setOtherParam(otherPlatform, otherId, otherImg, otherName, otherToken, name, userSex + "", imagePath);
        fileUtils.setModel(Build.MODEL);
        fileUtils.registerOther(getApplicationContext());
    }

    private void checkInfo(String code, String name) {
        // Same nick name rule as checkInfo's third-party counterpart: empty or 24+ characters is
        // rejected.
        if (TextUtils.isEmpty(name) || name.length() >= 24) {
            Toast.makeText(this, getString(R.string.input_nickname), Toast.LENGTH_SHORT).show();
            return;
        }
        // Number and plain password are read back from SPUtils; they are encoded with
        // RASUtils.getPw only when sent.
        String no = SPUtils.getUserNo(this);
        String pw = SPUtils.getUserPw(this);
        toRegister(code, no, pw, name);
    }

    private void toRegister(String code, final String no, final String pw, String name) {
        mLoadingDialog.show();
        overLay.setVisibility(View.VISIBLE);
        UploadFileUtils fileUtils = new UploadFileUtils("https://mapp.service.example/m/a/reg", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Hiding the dialog is skipped when the activity is already finishing, while the
                // overlay is always hidden.
                if (!RegisterInfoActivity.this.isFinishing()) {
                    mLoadingDialog.hide();
                }
                overLay.setVisibility(View.GONE);
                RequestResultData result = GsonUtils.getResult(responseInfo.result, RequestResultData.class);
                if (result != null) {
                    if (result.getStatus() == 1) {
                        // A successful registration starts a separate login with the same
                        // credentials; the success toast shows at once while that login is still
                        // in flight.
                        toLogin(no, pw);
                        Toast.makeText(RegisterInfoActivity.this, "注册成功，进入首页~", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterInfoActivity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterInfoActivity.this, "网络异常，注册失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mLoadingDialog.hide();
                overLay.setVisibility(View.GONE);
                // The failure toast shows the message string the HTTP library passes in.
                Toast.makeText(RegisterInfoActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
        fileUtils.setRegisterInfo(no, RASUtils.getPw(pw), code, name, userSex + "", imagePath);
        fileUtils.setModel(Build.MODEL);
        fileUtils.register(getApplicationContext());
    }

    /**
     * Posts login_name and the encoded password through RequestUtils, tagged with TAG. On status 1
     * it marks the user logged in, opens MainActivity and posts FindFreshEvent before reading
     * data. finish and saveUserISend run only when data is non-null, so without data this screen
     * stays in the back stack.
     */
    private void toLogin(final String no, final String pw) {
        Map<String, String> params = new HashMap<>();
        params.put("login_name", no);
        params.put("pwd", RASUtils.getPw(pw));
        new RequestUtils(this, TAG, "https://mapp.service.example/m/a/login", com.android.volley.Request.Method.POST, params, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData bean = GsonUtils.getResult(result, RequestResultData.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        SPUtils.setLoginStatus(true, RegisterInfoActivity.this);
                        startActivity(new Intent(RegisterInfoActivity.this, MainActivity.class));
                        EventBus.getDefault().post(new FindFreshEvent());
                        ShowData data = bean.getData();
                        if (data != null) {
                            SPUtils.setToken(data.getLogin_token(), RegisterInfoActivity.this);
                            SPUtils.setUserId(data.getUid(), RegisterInfoActivity.this);
                            SPUtils.setUserNickName(data.getLogin_name(), RegisterInfoActivity.this);
                            SPUtils.setUserNickName(data.getNick_name(), RegisterInfoActivity.this);
                            SPUtils.setUserHeaderImg(data.getHeader_path(), RegisterInfoActivity.this);
                            // The local account record gets the number and the password as read
                            // from SPUtils, not the encoded form sent to the server.
                            saveUserISend(no, pw,data.getUid());
                            finish();
                        }
                    } else {
                        Toast.makeText(RegisterInfoActivity.this, bean.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterInfoActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(RegisterInfoActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void selectImage() {
        // The dialog list comes from the select_image_dlg array. Position 0 leads to the camera
        // and 1 to the album; any other position only dismisses.
        final SpinnerDialogBottom spinnerDialogBottom = new SpinnerDialogBottom(this);
        spinnerDialogBottom.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, R.id.text1,
                getResources().getStringArray(R.array.select_image_dlg)));
        spinnerDialogBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spinnerDialogBottom.dismiss();
                switch (position) {
                    case 0:
                        //相机
                        requestPermissionCamera();
                        break;
                    case 1:
                        //相册
                        requestPermissionAlbum();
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

    //申请相册权限
    public void requestPermissionAlbum() {
        // Below API 23, permissions are granted at install time, so the album opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The rationale toast appears only after an earlier denial; the permission request
                // is made either way.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "查看本地相册需要本地数据读取权限，否则将无法正常上传", Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_ALBUM);
            } else {
                openAlbum();
            }
        } else {
            openAlbum();
        }
    }

    private void openCamera() {
        // imagePath is assigned when the camera is launched, before any capture result arrives.
        imagePath = BitmapUtils.openCamera(this, 1, 1);
    }

    //申请相机权限
    public void requestPermissionCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "拍摄头像需要摄像头权限，否则将无法正常上传", Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes match those passed to requestPermissions. An empty grantResults array, as
        // on an interrupted request, counts as denied.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "拍摄头像需要摄像头权限，否则将无法正常上传", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case PERMISSIONS_REQUEST_ALBUM: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    Toast.makeText(this, "查看本地相册需要本地数据读取权限，否则将无法正常上传", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            // Launching throws when no app handles ACTION_PICK for images; the catch turns that
            // into a toast instead of a crash.
            startActivityForResult(intent, CODE_ALBUM);
        } catch (Exception e) {
            Toast.makeText(this, "很抱歉，当前您的手机不支持相册选择功能，请安装相册软件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //相册
        if (null != data && requestCode == CODE_ALBUM && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    imagePath = cursor.getString(columnIndex);
                }
                // The cursor is closed whether or not a path was read.
                cursor.close();
            }
        }
        // Runs after any result, including camera returns, so a path set earlier by openCamera is
        // loaded here too. thumbnail(0.2f) shows a 20%-size preview first.
        if (!TextUtils.isEmpty(imagePath)) {
            //加载图片
            Glide.with(getApplicationContext()).load(imagePath).thumbnail(0.2f).into(mHeadImg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap only if one was assigned, then clears the reference.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
    /**
     * Keeps one local account row: if the query returns rows, only the first is updated; otherwise
     * a new row is inserted. For example, with two stored rows, only index 0 receives the new
     * values.
     */
    private void saveUserISend(String phone,String pw,String uid){
        UserISend data;
        List<UserISend> distList =  MyDataBaseUtils.queryUserISendList();
        if(distList!=null&&distList.size()>0){
            data = distList.get(0);
            setUserISend(data,phone,pw,uid);
            MyDataBaseUtils.updateUserISend(data);
        }else {
            data= new UserISend();
            setUserISend(data,phone,pw,uid);
            MyDataBaseUtils.insertUserISend(data);
        }
    }
    /**
     * Marks the row as modified with 1 and overwrites uid, phone and password; a null row is left
     * untouched.
     */
    private void setUserISend(UserISend data,String phone,String pw,String uid){
        if(data!=null){
            data.setModify(1);
            data.setUid(uid);
            data.setPhone(phone);
            data.setPw(pw);
        }
    }
}
