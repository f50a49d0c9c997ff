/*
 * Collects identity-verification details and an optional photo, then uploads them together.
 * Tapping submit checks name, account and phone in that order, then hands the five text fields
 * plus imagePath to UploadFileUtils. Its callbacks dismiss the loading dialog and either close the
 * screen or show the server's message. Tapping the photo opens a bottom chooser whose camera and
 * album entries each pass a runtime permission check on API 23+ before launching their intent.
 * onActivityResult turns that result into imagePath, stores it through SPUtils and previews it in
 * the same ImageView that was tapped.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.event.MeFreshEvent;
import com.cyvevex.funny.funny.model.RequestUploadFileData;
import com.cyvevex.funny.funny.utils.BitmapUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.StringUtils;
import com.cyvevex.funny.funny.utils.UploadFileUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.SpinnerDialogBottom;

import de.greenrobot.event.EventBus;

/**
 * 身份认证的类
 */

public class AuthenticationActivity extends BaseActivity {

    private View mView;
    private LoadingDialog mLoadingDialog;
    private EditText mEtAccount, mEtName, mEtPhone, mEtQq, mEtWei;
    /**
     * Passed in by the caller before the form is built; when non-empty it is shown above the form
     * in remark_tv.
     */
    private String auth_remark;//认证信息
    /**
     * Holds the image uploaded with the request. The camera path and the album path both set it
     * in onActivityResult once a result is delivered. It stays null if no image was picked.
     */
    private String imagePath;
    /**
     * Non-null only between openCamera and the next onActivityResult, which uses it to recognise
     * the camera result and then clears it.
     */
    private String mCameraPath;//相机待写入路径
    private final int CODE_CAMERA = 1;//启动相机
    private final int CODE_ALBUM = 2;//启动相册

    /**
     * Permission request codes and activity request codes arrive through different callbacks, so
     * sharing the values 1 and 2 with CODE_CAMERA and CODE_ALBUM causes no clash.
     */
    private final int PERMISSIONS_REQUEST_ALBUM = 2;//相册权限
    private final int PERMISSIONS_REQUEST_CAMERA = 1;//拍照权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, because initView decides from it whether the remark line is shown.
        if (getIntent() != null) {
            auth_remark = getIntent().getStringExtra("auth_remark");
        }
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mView = View.inflate(this, R.layout.activity_authentication, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.setting_shiming_hint));
        setShowBack(true);
        // Without a remark, remark_tv keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(auth_remark)) {
            TextView mTVError = (TextView) mView.findViewById(R.id.remark_tv);
            mTVError.setText(auth_remark);
            mTVError.setVisibility(View.VISIBLE);
        }
        mEtAccount = (EditText) mView.findViewById(R.id.et_account_input);
        mEtName = (EditText) mView.findViewById(R.id.et_name_input);
        mEtPhone = (EditText) mView.findViewById(R.id.et_phone_input);
        mEtQq = (EditText) mView.findViewById(R.id.et_qq_input);
        mEtWei = (EditText) mView.findViewById(R.id.et_wei_input);

        mView.findViewById(R.id.iv_user).setOnClickListener(this);
        mView.findViewById(R.id.push).setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Calling super keeps the base title-bar handling of back and cancel working for clicks
        // routed here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_user:
                selectImage();
                break;
            case R.id.push://提交
                // Checks run name, then account, then phone; the first failing field picks the
                // toast and nothing is sent. The name is stored through SPUtils as soon as it is
                // non-empty, even if a later check then fails.
                String name = mEtName.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    SPUtils.setAuthName(name, AuthenticationActivity.this);
                    String account = mEtAccount.getText().toString().trim();
                    if (!TextUtils.isEmpty(account)) {
                        String phone = mEtPhone.getText().toString().trim();
                        // An empty phone and one rejected by StringUtils.isMobileNO show the same
                        // message; for example both "" and "123" end at auth_id_card_phone_error.
                        if (!TextUtils.isEmpty(phone)) {
                            if (StringUtils.isMobileNO(phone)) {
                                // The mEtQq and mEtWei values are not checked and pass through
                                // trimmed, possibly empty.
                                getUserAuth(account, name, phone, mEtQq.getText()
                                        .toString()
                                        .trim(), mEtWei.getText().toString().trim());
                            } else {
                                Toast.makeText(AuthenticationActivity.this, getString(R.string.auth_id_card_phone_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AuthenticationActivity.this, getString(R.string.auth_id_card_phone_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AuthenticationActivity.this, getString(R.string.auth_id_card_no_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AuthenticationActivity.this, getString(R.string.auth_id_card_no_name), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The loading dialog is shown before the request starts, and both callbacks dismiss it before
     * doing anything else.
     */
    private void getUserAuth(String account, String name, String phone, String qq, String wei) {
        mLoadingDialog.show();
        // imagePath is still null here when no photo has been picked, and it is passed on as it
        // is.
        new UploadFileUtils("https://app.service.example/m/u/auth", account, name, phone, qq, wei, imagePath, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.dismiss();
                RequestUploadFileData requestData = GsonUtils.getResult(responseInfo.result, RequestUploadFileData.class);
                if (requestData != null) {
                    // Only status 1 counts as accepted: it shows a toast, posts MeFreshEvent on
                    // the default EventBus and closes the screen. Any other status shows the
                    // server's info text.
                    if (requestData.getStatus() == 1) {
                        Toast.makeText(AuthenticationActivity.this, "认证申请发送成功，请耐心等待", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MeFreshEvent());
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), requestData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null parse result is reported as a network failure rather than a server
                    // refusal.
                    Toast.makeText(getApplicationContext(), "网络异常，认证失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }).uploadingAuth(getApplicationContext());
    }

    private void selectImage() {
        final SpinnerDialogBottom spinnerDialogBottom = new SpinnerDialogBottom(AuthenticationActivity.this);
        spinnerDialogBottom.setAdapter(new ArrayAdapter<>(AuthenticationActivity.this,
                R.layout.spinner_item, R.id.text1, getResources().getStringArray(R.array
                .select_image_dlg)));
        spinnerDialogBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spinnerDialogBottom.dismiss();
                // Positions follow the order of R.array.select_image_dlg: 0 is the camera and 1
                // the album. Any other position only dismisses the dialog.
                switch (position) {
                    case 0:      //拍摄
                        requestPermissionCamera();
                        break;
                    case 1:    //相册
                        requestPermissionAlbum();
                        break;
                }
            }
        });
        spinnerDialogBottom.setCancelButton(getString(R.string.cancel), new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialogBottom.dismiss();
            }
        });
        spinnerDialogBottom.show();
    }

    /**
     * 申请相机权限
     */
    public void requestPermissionCamera() {
        // Below API 23 permissions are granted at install time, so the intent opens straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                // The rationale toast appears only when the system says one is due. The permission
                // is requested either way, and the outcome arrives in onRequestPermissionsResult.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "拍摄头像需要摄像头权限，否则将无法正常上传", Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        PERMISSIONS_REQUEST_CAMERA);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    /**
     * 申请相册的权限
     */
    public void requestPermissionAlbum() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "查看本地相册需要本地数据读取权限，否则将无法正常上传", Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_ALBUM);
            } else {
                openAlbum();
            }
        } else {
            openAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ALBUM:
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "查看本地相册需要本地数据读取权限，否则将无法正常上传", Toast.LENGTH_SHORT).show();
                } else {
                    openAlbum();
                }
                break;
            case PERMISSIONS_REQUEST_CAMERA:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "拍摄头像需要摄像头权限，否则将无法正常上传", Toast.LENGTH_SHORT).show();
                } else {
                    openCamera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The returned path is held until onActivityResult, which keeps it only when the camera
        // reports success.
        mCameraPath = BitmapUtils.openCamera(this, 1, 1);
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // Picks from external image content; the chosen Uri comes back to onActivityResult under
        // CODE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, CODE_ALBUM);
        } catch (Exception e) {
            Toast.makeText(this, "很抱歉，当前您的手机不支持相册选择功能，请安装相册软件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the picked content Uri to a file path through the DATA column. If the column is
        // missing or the cursor has no row, imagePath keeps its previous value.
        if (requestCode == CODE_ALBUM && resultCode == RESULT_OK) {//从相册选择图片
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                imagePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        // Any result other than the album's is taken as the camera result while a camera path is
        // pending. For example, requestCode 1 with RESULT_OK sets imagePath to mCameraPath, while
        // RESULT_CANCELED leaves imagePath alone. Either way mCameraPath is cleared so a later
        // result cannot reuse it.
        if (requestCode != CODE_ALBUM && mCameraPath != null) {
            if (resultCode == RESULT_OK) {
                imagePath = mCameraPath;
            }
            mCameraPath = null;
        }

        // Runs after every result, so a cancelled pick saves and redraws the previous image again.
        // thumbnail(0.2f) first shows a copy at 20% size while the full image loads.
        if (!TextUtils.isEmpty(imagePath)) {
            SPUtils.setAuthImgPath(imagePath, this);
            Glide.with(getApplicationContext()).load(imagePath).thumbnail(0.2f).into((ImageView) findViewById(R.id.iv_user));
        }
    }
}
