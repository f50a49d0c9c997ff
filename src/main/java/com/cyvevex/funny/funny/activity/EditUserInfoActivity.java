/*
 * Loads a user profile from the getInfo endpoint, shows it, lets the user change each field
 * through list dialogs, a city picker, a birthday picker, the camera or album, and a child text
 * activity, then posts only the changed fields to updateInfo. A successful load sets oldInfo as a
 * fixed snapshot and copies it into newInfo, and every edit writes into that copy. saveEdit diffs
 * the two to build the request. The isEdit flag records that an editor was opened or a value
 * picked, and onKeyDown uses it to ask before leaving. The birthday pickers, their listeners and
 * the confirm button share the year, month, day and fedDays fields, so each listener reads the
 * others' latest values.
 */
package com.cyvevex.funny.funny.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.event.MeFreshEvent;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.model.RequestUploadFileData;
import com.cyvevex.funny.funny.model.UserInfo;
import com.cyvevex.funny.funny.photoalbum.utils.ImageLoader;
import com.cyvevex.funny.funny.utils.BitmapUtils;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.ImageRequestUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.UploadFileUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;
import com.cyvevex.funny.funny.widget.SpinnerDialogBottom;
import com.cyvevex.funny.funny.widget.citypicker.widget.CityPicker;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑个人资料
 */
public class EditUserInfoActivity extends BaseActivity {
    /**
     * Passed to RequestUtils together with the profile request.
     */
    private final String TAG = EditUserInfoActivity.class.getSimpleName();

    private ImageView ivIcon;
    private TextView tvName, tvSex, tvAddress, tvBirth, tvAge, tvXingzuo, tvStatus,
            tvJob, tvSign;

    private LoadingDialog mLoadingDialog;

    /**
     * oldInfo is set only by a successful getData and is never edited afterwards. newInfo is the
     * separate copy from copyInfo that edits write into. Both stay null until the load succeeds,
     * so edits made before then change only the views, and saveEdit does nothing.
     */
    private UserInfo oldInfo, newInfo;

    /**
     * Province, city and district of the address. getAddressString fills them from the loaded
     * value and the city picker overwrites them, and they seed the picker's initial selection.
     */
    private String proString, cityString, areaString;
    /**
     * Birth date shared by the pickers, their listeners and the confirm button, with a 1-based
     * month. It stays 1990-1-1 unless getBirthString parses a loaded birthday.
     */
    private int year = 1990, month = 1, day = 1;
    /**
     * Replaced each time createBirthDialog inflates a new layout. The listeners read whichever set
     * was created last.
     */
    private NumberPicker mPickerYear, mPickerMonth, mPickerDay;
    /**
     * Number of days in February for the year shown in the year picker. createBirthDialog and the
     * year listener write it and the month listener reads it.
     */
    private int fedDays = 28;

    /**
     * Local avatar file path. openCamera sets it before the camera starts and the album query sets
     * it from the picked image, and onActivityResult copies it into newInfo.
     */
    private String imgHeaderPath;
    /**
     * The four codes have distinct values so onActivityResult can tell the results apart. The
     * permission codes further down reuse 1 and 2, but they arrive through
     * onRequestPermissionsResult instead.
     */
    private final int CODE_CAMERA = 1; // 相机的requestCode
    private final int CODE_ALBUM = 2; // 相册的requestCode
    private final int CODE_NICKNAME = 3;// 昵称修改回调值
    private final int CODE_SIGN = 4;// 签名修改回调值
    /**
     * Set when the name, address, birth or sign editor is opened, even if the user then backs out,
     * and when a sex, status or job entry is picked. It is never reset.
     */
    private boolean isEdit = false; // 标示是否修改

    /**
     * Today's date, captured once in initView. It is the upper limit for the birth pickers and the
     * reference year for the computed age.
     */
    private int yearMax = 0, monthMax = 0, dayMax = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views have to be bound before getData starts, because its success callback writes into
        // them.
        initView();
        getData();

        // Only saveEdit uses the dialog, and saveEdit can only run after a click, by which time
        // this line has executed.
        mLoadingDialog = new LoadingDialog(this);
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_edit_user_info, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.edit_info_title));
        setShowBack(true);
        setRightTvText(R.string.edit_info_save);

        ivIcon = (ImageView) mView.findViewById(R.id.user_icon);
        tvName = (TextView) mView.findViewById(R.id.user_name);
        tvSex = (TextView) mView.findViewById(R.id.user_sex);
        tvAddress = (TextView) mView.findViewById(R.id.user_address);
        tvBirth = (TextView) mView.findViewById(R.id.user_birth);
        tvAge = (TextView) mView.findViewById(R.id.user_age);
        tvXingzuo = (TextView) mView.findViewById(R.id.user_xingzuo);
        tvStatus = (TextView) mView.findViewById(R.id.user_status);
        tvJob = (TextView) mView.findViewById(R.id.user_job);
        tvSign = (TextView) mView.findViewById(R.id.user_sign);

        // Each row sends its click to onClick, which switches on the row id.
        mView.findViewById(R.id.edit_icon_lay).setOnClickListener(this);
        mView.findViewById(R.id.edit_name_lay).setOnClickListener(this);
        mView.findViewById(R.id.edit_sex_lay).setOnClickListener(this);
        mView.findViewById(R.id.edit_address_lay).setOnClickListener(this);
        mView.findViewById(R.id.edit_birth_lay).setOnClickListener(this);
        mView.findViewById(R.id.edit_status_lay).setOnClickListener(this);
        mView.findViewById(R.id.edit_job_lay).setOnClickListener(this);
        mView.findViewById(R.id.edit_sign_lay).setOnClickListener(this);

        // Calendar.MONTH is zero-based, so 1 is added to match the 1-based month picker. In March
        // MONTH is 2 and monthMax becomes 3.
        Calendar calendar = Calendar.getInstance();
        yearMax = calendar.get(Calendar.YEAR);
        monthMax = calendar.get(Calendar.MONTH) + 1;
        dayMax = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void getData() {
        // A GET with no parameters. The result is used only when the parsed JSON has both data and
        // user_info. The fail callback does nothing, so oldInfo and newInfo stay null and saving
        // is a no-op.
        new RequestUtils(EditUserInfoActivity.this, TAG, "https://mapp.example/m/u/getInfo", Request.Method.GET,
                null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if (resultData != null && resultData.getData() != null
                        && resultData.getData().getUser_info() != null) {
                    // oldInfo must be assigned before copyInfo and setData, since setData reads
                    // oldInfo to fill the views.
                    oldInfo = resultData.getData().getUser_info();
                    copyInfo(oldInfo);
                    setData();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {

            }
        });
    }

    /**
     * Builds a new object, so later setters on newInfo leave oldInfo untouched; saveEdit depends
     * on that to see changes. Ten fields are copied. A null argument leaves newInfo as it was.
     */
    private void copyInfo(UserInfo info) {
        if (info != null) {
            newInfo = new UserInfo();
            newInfo.setHeader_path(info.getHeader_path());
            newInfo.setNick_name(info.getNick_name());
            newInfo.setSex(info.getSex());
            newInfo.setAddress(info.getAddress());
            newInfo.setBirthday(info.getBirthday());
            newInfo.setAge(info.getAge());
            newInfo.setConstellation(info.getConstellation());
            newInfo.setMarital(info.getMarital());
            newInfo.setJob(info.getJob());
            newInfo.setSignature(info.getSignature());
        }
    }

    /**
     * 给界面赋值
     */
    private void setData() {
        // A sex of "2" shows the woman label and any other value, including null, shows man. A
        // marital value of "1", "2" or "3" picks a label, and anything else leaves the layout's
        // text. The two parse calls also seed the address and birthday pickers.
        if (oldInfo != null) {
            ImageRequestUtils.showMdpiImage(this, ivIcon, oldInfo.getHeader_path());
            tvName.setText(oldInfo.getNick_name());
            if ("2".equals(oldInfo.getSex())) {
                tvSex.setText(R.string.woman);
            } else {
                tvSex.setText(R.string.man);
            }
            getAddressString(oldInfo.getAddress());
            tvAddress.setText(oldInfo.getAddress());
            getBirthString(oldInfo.getBirthday());
            tvBirth.setText(oldInfo.getBirthday());
            tvAge.setText(oldInfo.getAge());
            tvXingzuo.setText(oldInfo.getConstellation());
            if ("1".equals(oldInfo.getMarital())) {
                tvStatus.setText(R.string.space_weihun);
            } else if ("2".equals(oldInfo.getMarital())) {
                tvStatus.setText(R.string.space_yihun);
            } else if ("3".equals(oldInfo.getMarital())) {
                tvStatus.setText(R.string.space_lianai);
            }
            tvJob.setText(oldInfo.getJob());
            tvSign.setText(oldInfo.getSignature());
        }
    }

    // 解析生日
    private void getBirthString(String birthday) {
        // Only a value with exactly three dash-separated parts is used. "1995-07-03" sets year
        // 1995, month 7 and day 3. Other shapes keep the current values, and a non-numeric part
        // makes Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(birthday)) {
            String[] parts = birthday.split("-");
            if (parts.length > 0 && parts.length == 3) {
                year = Integer.parseInt(parts[0]);
                month = Integer.parseInt(parts[1]);
                day = Integer.parseInt(parts[2]);
            }
        }
    }

    // 解析住址
    private void getAddressString(String address) {
        // One to three parts fill the leading fields and leave the rest as they were, which is
        // null at first. Four or more parts set nothing. A string made only of dashes splits to an
        // empty array, which the length check skips. An empty or null address seeds a fixed
        // default province, city and district.
        if (!TextUtils.isEmpty(address)) {
            String[] parts = address.split("-");
            if (parts.length > 0) {
                if (parts.length == 1) {
                    proString = parts[0];
                } else if (parts.length == 2) {
                    proString = parts[0];
                    cityString = parts[1];
                } else if (parts.length == 3) {
                    proString = parts[0];
                    cityString = parts[1];
                    areaString = parts[2];
                }
            }
        } else {
            proString = "北京市";
            cityString = "北京市";
            areaString = "昌平区";
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The save button and each profile row share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.base_publish:
                saveEdit();
                break;
            case R.id.edit_icon_lay:
                selectImage();
                break;
            case R.id.edit_name_lay:
                // Needs the loaded snapshot for the current name. SORT 1 tells NickNameActivity
                // which field to edit, and the new name returns under CODE_NICKNAME.
                if (oldInfo != null) {
                    isEdit = true;
                    Intent intent = new Intent(this, NickNameActivity.class);
                    intent.putExtra("SORT", 1);
                    intent.putExtra("nick_name", oldInfo.getNick_name());
                    startActivityForResult(intent, CODE_NICKNAME);
                }
                break;
            case R.id.edit_sex_lay:
                // The stored code is the position plus one, so the first entry gives "1" and the
                // second gives "2".
                final String[] sexs = getResources().getStringArray(R.array.sexs);
                DialogUtils.bottomList(this, sexs, new DialogUtils.BottomItemClickListener() {
                    @Override
                    public void onItemclick(final int position) {
                        tvSex.setText(sexs[position]);
                        if (newInfo != null) {
                            newInfo.setSex(position + 1 + "");
                        }
                        isEdit = true;
                    }
                });
                break;
            // isEdit is set when the picker opens, before any selection is made.
            case R.id.edit_address_lay:
                showAddressDialog();
                isEdit = true;
                break;
            case R.id.edit_birth_lay:
                // A new dialog is built each time, seeded from the current year, month and day
                // fields.
                AlertDialog.Builder mDialogAge = createBirthDialog();
                mDialogAge.create().show();
                isEdit = true;
                break;
            case R.id.edit_status_lay:
                // The stored marital value is the bare position, so the first entry gives "0".
                final String[] status = getResources().getStringArray(R.array.qinggan);
                DialogUtils.bottomList(this, status, new DialogUtils.BottomItemClickListener() {
                    @Override
                    public void onItemclick(final int position) {
                        tvStatus.setText(status[position]);
                        if (newInfo != null) {
                            newInfo.setMarital(position+"");
                        }
                        isEdit = true;
                    }
                });
                break;
            case R.id.edit_job_lay:
                // The job is stored as the chosen display string, not as a code.
                final String[] jobs = getResources().getStringArray(R.array.zhiye);
                DialogUtils.bottomList(this, jobs, new DialogUtils.BottomItemClickListener() {
                    @Override
                    public void onItemclick(final int position) {
                        tvJob.setText(jobs[position]);
                        if (newInfo != null) {
                            newInfo.setJob(jobs[position]);
                        }
                        isEdit = true;
                    }
                });
                break;
            // Works before the profile loads. The current signature is passed only when newInfo
            // exists, and the result returns under CODE_SIGN.
            case R.id.edit_sign_lay:
                isEdit = true;
                Intent intent1 = new Intent(this, NickNameActivity.class);
                intent1.putExtra("SORT", 2);
                if (newInfo != null) {
                    intent1.putExtra("sign", newInfo.getSignature());
                }
                startActivityForResult(intent1, CODE_SIGN);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a back key is handled, since held-key repeats have a non-zero
        // count. With pending edits the key is consumed and a non-cancelable prompt appears. Save
        // does not finish the activity itself; only a successful save in saveEdit or the discard
        // button ends it. The isFinishing check keeps the prompt from being shown on an activity
        // that is closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isEdit) {
                AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
                backDialog.setMessage("修改未保存");
                backDialog.setCancelable(false);
                backDialog.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        saveEdit();
                    }
                });
                backDialog.setNegativeButton("放弃修改", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });
                if (!isFinishing()) {
                    backDialog.create().show();
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 点击右上角保存
    private void saveEdit() {
        // Sends only fields that are non-empty and differ from the loaded snapshot. A field
        // cleared to empty is never sent. The loading dialog is shown first and dismissed when
        // there is nothing to send or when the request finishes.
        if (newInfo != null) {
            mLoadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            // Each check calls equals on the new value, so a non-empty new value counts as changed
            // when the old one is null. If only the name goes from "a" to "b", the map holds just
            // nick_name. header_file carries the local path of the new image.
            if (!TextUtils.isEmpty(newInfo.getHeader_path())
                    && !newInfo.getHeader_path().equals(oldInfo.getHeader_path())) {
                map.put("header_file", newInfo.getHeader_path());
            }
            if (!TextUtils.isEmpty(newInfo.getNick_name())
                    && !newInfo.getNick_name().equals(oldInfo.getNick_name())) {
                map.put("nick_name", newInfo.getNick_name());
            }
            if (!TextUtils.isEmpty(newInfo.getSex())
                    && !newInfo.getSex().equals(oldInfo.getSex())) {
                map.put("sex", newInfo.getSex());
            }
            if (!TextUtils.isEmpty(newInfo.getAddress())
                    && !newInfo.getAddress().equals(oldInfo.getAddress())) {
                map.put("address", newInfo.getAddress());
            }
            if (!TextUtils.isEmpty(newInfo.getBirthday())
                    && !newInfo.getBirthday().equals(oldInfo.getBirthday())) {
                map.put("birthday", newInfo.getBirthday());
            }
            if (!TextUtils.isEmpty(newInfo.getAge())
                    && !newInfo.getAge().equals(oldInfo.getAge())) {
                map.put("age", newInfo.getAge());
            }
            if (!TextUtils.isEmpty(newInfo.getConstellation())
                    && !newInfo.getConstellation().equals(oldInfo.getConstellation())) {
                map.put("constellation", newInfo.getConstellation());
            }
            if (!TextUtils.isEmpty(newInfo.getMarital())
                    && !newInfo.getMarital().equals(oldInfo.getMarital())) {
                map.put("marital", newInfo.getMarital());
            }
            if (!TextUtils.isEmpty(newInfo.getJob())
                    && !newInfo.getJob().equals(oldInfo.getJob())) {
                map.put("job", newInfo.getJob());
            }
            if (!TextUtils.isEmpty(newInfo.getSignature())
                    && !newInfo.getSignature().equals(oldInfo.getSignature())) {
                map.put("signature", newInfo.getSignature());
            }

            // The dialog is dismissed on every outcome. Status 1 shows a toast, posts MeFreshEvent
            // on the default EventBus so its subscribers can refresh, and finishes. Any other
            // status shows the server's info text, and a response that cannot be parsed shows a
            // network error toast.
            if (!map.isEmpty()) {
                new UploadFileUtils("https://mapp.example/m/u/updateInfo", map, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mLoadingDialog.dismiss();
                        RequestUploadFileData requestData = GsonUtils.getResult(responseInfo.result,
                                RequestUploadFileData.class);
                        if (requestData != null) {
                            if (requestData.getStatus() == 1) {
                                Toast.makeText(EditUserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new MeFreshEvent());
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), requestData.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "网络异常，发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        mLoadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }).saveUserInfo(getApplicationContext());
            } else {
                // No differing field was found, so the dialog closes at once and the screen stays
                // open. isEdit keeps its value, so back still prompts.
                mLoadingDialog.dismiss();
                Toast.makeText(this, "请修改后再保存", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 修改头像
     */
    private void selectImage() {
        // Bottom sheet with camera at position 0 and album at position 1; other positions only
        // close it. The sheet is dismissed before the permission flow starts.
        final SpinnerDialogBottom spinnerDialogBottom = new SpinnerDialogBottom(this);
        spinnerDialogBottom.setAdapter(new ArrayAdapter<String>(this,
                R.layout.spinner_item,
                R.id.text1,
                getResources().getStringArray(R.array.select_image_dlg)));
        spinnerDialogBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spinnerDialogBottom.dismiss();
                switch (position) {
                    case 0:
                        requestPermissionCamera();
                        break;
                    case 1:
                        requestPermissionAlbum();
                        break;
                    default:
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
     * 相册权限申请
     */
    private final int PERMISSIONS_REQUEST_ALBUM = 2;

    /**
     * Below API 23 there are no runtime permissions, so the album opens directly. On newer systems
     * a missing permission shows the rationale toast when the system advises it and then requests
     * the permission. The grant result is handled in onRequestPermissionsResult, which opens the
     * album.
     */
    public void requestPermissionAlbum() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "查看本地相册需要本地数据读取权限，否则将无法正常上传",
                            Toast.LENGTH_SHORT).show();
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

    /**
     * 相机权限申请
     */
    private final int PERMISSIONS_REQUEST_CAMERA = 1;

    /**
     * Same flow as the album request, for the CAMERA permission and openCamera.
     */
    public void requestPermissionCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "拍摄头像需要摄像头权限，否则将无法正常上传",
                            Toast.LENGTH_SHORT).show();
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Each request asks for one permission, so only the first result is read. An empty results
        // array, which arrives when the request is interrupted, is treated as a denial.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "拍摄头像需要摄像头权限，否则将无法正常上传",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSIONS_REQUEST_ALBUM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    Toast.makeText(this, "查看本地相册需要本地数据读取权限，否则将无法正常上传",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void openCamera() {
        // The returned path is kept because the camera result is handled without Intent data and
        // finds the image through this field.
        imgHeaderPath = BitmapUtils.openCamera(this, CODE_CAMERA, 1);
    }

    private void openAlbum() {
        // ACTION_PICK on external images. If no app can handle it, startActivityForResult throws
        // and a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, CODE_ALBUM);
        } catch (Exception e) {
            Toast.makeText(this, "很抱歉，当前您的手机不支持相册选择功能，请安装相册软件",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album, nickname and sign results are read only when Intent data comes back. The camera
        // result is handled only when it does not, using the path saved by openCamera.
        if (data != null) {
            if (requestCode == CODE_ALBUM && resultCode == Activity.RESULT_OK) {// 相册的回调
                // 获取选中图片的路径
                Uri selectedImage = data.getData();
                // Resolves the picked URI to a file path through the DATA column. If there is no
                // row or no such column, imgHeaderPath keeps its earlier value. The cursor is
                // closed either way.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        imgHeaderPath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                // Writing the path into newInfo lets saveEdit detect the new avatar, and the local
                // file is shown as a preview straight away.
                if (!TextUtils.isEmpty(imgHeaderPath) && newInfo != null) {
                    newInfo.setHeader_path(imgHeaderPath);
                    ImageLoader.getInstance(1, ImageLoader.Type.LIFO)
                            .loadImage(imgHeaderPath, ivIcon);
                }
            } else if (requestCode == CODE_NICKNAME && resultCode == RESULT_OK) {// 昵称
                // The child activity returns the new name under the nick_name extra, and it goes
                // to both the view and newInfo.
                tvName.setText(data.getStringExtra("nick_name"));
                if (newInfo != null) {
                    newInfo.setNick_name(data.getStringExtra("nick_name"));
                }
            } else if (requestCode == CODE_SIGN && resultCode == RESULT_OK) {// 签名
                // The signature comes back under the sign extra.
                tvSign.setText(data.getStringExtra("sign"));
                if (newInfo != null) {
                    newInfo.setSignature(data.getStringExtra("sign"));
                }
            }
        } else {
            if (requestCode == CODE_CAMERA && resultCode == RESULT_OK) {// 拍照的回调
                if (!TextUtils.isEmpty(imgHeaderPath) && newInfo != null) {
                    newInfo.setHeader_path(imgHeaderPath);
                    Glide.with(getApplicationContext())
                            .load(imgHeaderPath)
                            .thumbnail(0.2f)
                            .into(ivIcon);
                }
            }
        }
    }

    /**
     * 地址
     */
    public void showAddressDialog() {
        // The picker opens on the stored province, city and district, which stay null if the
        // loaded address had fewer parts.
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(20)
                .title("地址选择")
                .titleBackgroundColor("#ffffff")
                .titleTextColor("#000000")
                .backgroundPop(0xa0000000)
                .confirTextColor("#000000")
                .cancelTextColor("#000000")
                .province(proString)
                .city(cityString)
                .district(areaString)
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.show();

        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // The handler reads three values. They are joined with dashes, the same shape
                // getAddressString splits, so province A, city B and district C become "A-B-C".
                // The stored parts are updated too, so the next picker opens on this choice.
                proString = citySelected[0];
                cityString = citySelected[1];
                areaString = citySelected[2];
                String address = proString + "-" + cityString + "-" + areaString;
                tvAddress.setText(address);
                if (newInfo != null) {
                    newInfo.setAddress(address);
                }
            }
        });
    }

    /**
     * 生日
     */
    public AlertDialog.Builder createBirthDialog() {
        // Years run from 1970 to the current year. fedDays is seeded for the shown year so the
        // month listener has it before any year change. 2000 gives 29 and 1990 gives 28.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_shengri, null);
        mPickerYear = (NumberPicker) v.findViewById(R.id.picker_one);
        mPickerMonth = (NumberPicker) v.findViewById(R.id.picker_two);
        mPickerDay = (NumberPicker) v.findViewById(R.id.picker_three);

        mPickerYear.setMaxValue(yearMax);
        mPickerYear.setMinValue(1970);
        mPickerYear.setValue(year);
        fedDays = getMonthDays(mPickerYear.getValue(), 2);
        mPickerYear.setFocusable(true);
        mPickerYear.setFocusableInTouchMode(true);
        mPickerYear.setOnValueChangedListener(yearChangedListener);

        // The month is capped at the current month only when the shown year is the current year.
        if (mPickerYear.getValue() == yearMax) {
            mPickerMonth.setMaxValue(monthMax);
        } else {
            mPickerMonth.setMaxValue(12);
        }
        mPickerMonth.setMinValue(1);
        mPickerMonth.setValue(month);
        mPickerMonth.setFocusable(true);
        mPickerMonth.setFocusableInTouchMode(true);
        mPickerMonth.setOnValueChangedListener(monthChangedListener);

        mPickerDay.setMinValue(1);
        // The day is capped at today only for the current year and month. Otherwise the dialog
        // opens with the days of the shown month, and the listeners adjust that when the year or
        // month changes.
        if (mPickerYear.getValue() == yearMax && mPickerMonth.getValue() == monthMax) {
            mPickerDay.setMaxValue(dayMax);
        } else {
            mPickerDay.setMaxValue(getMonthDays(mPickerYear.getValue(), mPickerMonth.getValue()));
        }
        mPickerDay.setValue(day);
        mPickerDay.setFocusable(true);
        mPickerDay.setFocusableInTouchMode(true);
        mPickerDay.setOnValueChangedListener(dayChangedListener);

        // The date string is not zero-padded, so 1995, 7 and 3 give "1995-7-3". The age is the
        // current year minus the birth year, from years alone. xingzuo must run before the
        // constellation is read back from its view. The values come from the fields, which the
        // listeners keep in step with the pickers.
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setMessage("生日");
        mDialog.setView(v);
        mDialog.setCancelable(false);

        mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                tvBirth.setText(year + "-" + month + "-" + day);
                if (newInfo != null) {
                    newInfo.setBirthday(year + "-" + month + "-" + day);
                }

                tvAge.setText((yearMax - year) + "");
                if (newInfo != null) {
                    newInfo.setAge((yearMax - year) + "");
                }

                xingzuo();
                if (newInfo != null) {
                    newInfo.setConstellation(tvXingzuo.getText().toString());
                }
            }
        });

        // Cancel leaves the views and newInfo unchanged. year, month and day keep whatever the
        // listeners last stored, so the next dialog opens on those values.
        mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        return mDialog;
    }

    /**
     * Clears all calendar fields, sets the first day of month m (converted to zero-based), and
     * returns the actual month length. (2000, 2) gives 29, (1900, 2) gives 28 and (1990, 4) gives
     * 30.
     */
    private int getMonthDays(int y, int m) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 根据年份 判断闰年
     */
    NumberPicker.OnValueChangeListener yearChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Recomputes February's length for the new year, and changes the day limit only if
            // February is shown. It also caps the month at the current month in the current year.
            // month and day are read back after the limits change, so the fields match what the
            // pickers now show.
            year = mPickerYear.getValue();
            switch (getMonthDays(year, 2)) {
                case 29:
                    if (mPickerMonth.getValue() == 2) {
                        mPickerDay.setMaxValue(29);
                    }
                    fedDays = 29;
                    break;

                default:
                    if (mPickerMonth.getValue() == 2) {
                        mPickerDay.setMaxValue(28);
                    }
                    fedDays = 28;
                    break;
            }

            if (year == yearMax) {
                mPickerMonth.setMaxValue(monthMax);
            } else {
                mPickerMonth.setMaxValue(12);
            }

            month = mPickerMonth.getValue();
            day = mPickerDay.getValue();
        }
    };

    /**
     * 根据月份 重新赋值number 总共的天数
     */

    NumberPicker.OnValueChangeListener monthChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // xingzuo runs here with the new month but the day stored before this change. The
            // confirm button recomputes the constellation later.
            month = mPickerMonth.getValue();

            xingzuo();

            // Sets the day limit to the length of the month, using fedDays for February. In the
            // current year and month the limit is then cut to today: with monthMax 3 and dayMax
            // 15, March first gets 31 and then 15.
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    mPickerDay.setMaxValue(31);
                    break;
                case 2:
                    mPickerDay.setMaxValue(fedDays);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    mPickerDay.setMaxValue(30);
                    break;
            }

            if (year == yearMax && month == monthMax) {
                mPickerDay.setMaxValue(dayMax);
            }
            day = mPickerDay.getValue();
        }

    };

    /**
     * Each test covers the end of one month and the start of the next. Month 3, day 25 fails the
     * first two tests and matches the third, since month 3 with day above 20 falls in the third
     * sign. For any day from 1 to 31 one of the twelve tests matches.
     */
    private void xingzuo() {
        // 设置星座
        if (month == 1 && day > 19 || month == 2 && day < 19) {
            tvXingzuo.setText("水瓶");
        } else if (month == 2 && day > 18 || month == 3 && day < 21) {
            tvXingzuo.setText("双鱼");
        } else if (month == 3 && day > 20 || month == 4 && day < 20) {
            tvXingzuo.setText("白羊");
        } else if (month == 4 && day > 19 || month == 5 && day < 21) {
            tvXingzuo.setText("金牛");
        } else if (month == 5 && day > 20 || month == 6 && day < 22) {
            tvXingzuo.setText("双子");
        } else if (month == 6 && day > 21 || month == 7 && day < 23) {
            tvXingzuo.setText("巨蟹");
        } else if (month == 7 && day > 22 || month == 8 && day < 23) {
            tvXingzuo.setText("狮子");
        } else if (month == 8 && day > 22 || month == 9 && day < 23) {
            tvXingzuo.setText("处女");
        } else if (month == 9 && day > 22 || month == 10 && day < 24) {
            tvXingzuo.setText("天秤");
        } else if (month == 10 && day > 23 || month == 11 && day < 23) {
            tvXingzuo.setText("天蝎");
        } else if (month == 11 && day > 22 || month == 12 && day < 22) {
            tvXingzuo.setText("射手");
        } else if (month == 12 && day > 21 || month == 1 && day < 20) {
            tvXingzuo.setText("摩羯");
        }
    }

    NumberPicker.OnValueChangeListener dayChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Only stores the day, because the limits depend on the year and month alone.
            day = mPickerDay.getValue();
        }
    };

}
