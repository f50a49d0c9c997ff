/*
 * Privacy settings with one switch for accepting strangers and two three-option groups, Dy and
 * album. Each change is first sent through SettingUtils.postData; only when that returns true are
 * the icons redrawn and the value saved in SPUtils, and otherwise a failure toast shows. On open,
 * the stored values select the initial icons, with an empty value treated as "0".
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.SettingUtils;
import com.cyvevex.funny.funny.widget.CheckSwitchButton;

/**
 * Describe:隐私设置
 */
public class IntimityActivity extends BaseActivity {
    private final String TAG = IntimityActivity.class.getSimpleName();

    /**
     * Shared by all three setting handlers and holds whichever postData call ran last.
     */
    private boolean result;

    //动态
    private ImageView ivDyAll;
    private ImageView ivDyFriends;
    private ImageView ivDyMe;

    //相册
    private ImageView ivAlbumAll;
    private ImageView ivAlbumFriends;
    private ImageView ivAlbumMe;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_intimity, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.setting_privacy_set));
        setShowBack(true);
        //接收陌生人设置
        CheckSwitchButton mBtnAccept = (CheckSwitchButton) mView.findViewById(R.id.csb_accept);
        // The stored value is applied before the listener is attached, so setting it here does not
        // post anything.
        mBtnAccept.setChecked(SPUtils.isAcceptStranger(this));
        mBtnAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sends "0" and unchecked sends "1"; the local flag is saved only when the
                // post succeeds.
                result = SettingUtils.postData(TAG, IntimityActivity.this,
                        "sec_rec_stranger", isChecked ? "0" : "1");
                if (result) {
                    SPUtils.setAcceptStranger(isChecked, IntimityActivity.this);
                } else {
                    Toast.makeText(IntimityActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mView.findViewById(R.id.lay_dy_all).setOnClickListener(this);
        mView.findViewById(R.id.lay_dy_friends).setOnClickListener(this);
        mView.findViewById(R.id.lay_dy_me).setOnClickListener(this);

        mView.findViewById(R.id.lay_album_all).setOnClickListener(this);
        mView.findViewById(R.id.lay_album_friends).setOnClickListener(this);
        mView.findViewById(R.id.lay_album_me).setOnClickListener(this);

        ivDyAll = (ImageView) mView.findViewById(R.id.iv_dy_all);
        ivDyFriends = (ImageView) mView.findViewById(R.id.iv_dy_friends);
        ivDyMe = (ImageView) mView.findViewById(R.id.iv_dy_me);

        ivAlbumAll = (ImageView) mView.findViewById(R.id.iv_album_all);
        ivAlbumFriends = (ImageView) mView.findViewById(R.id.iv_album_friends);
        ivAlbumMe = (ImageView) mView.findViewById(R.id.iv_album_me);

        String styleDy = SPUtils.getDyLookStyle(this);
        // Missing or empty stored values fall back to "0", the first option.
        styleDy = TextUtils.isEmpty(styleDy) ? "0" : styleDy;

        String styleAlbum = SPUtils.getAlbumLoolStyle(this);
        styleAlbum = TextUtils.isEmpty(styleAlbum) ? "0" : styleAlbum;

        initDyStyle(styleDy);
        initAlbumStyle(styleAlbum);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each group's three rows send the codes "0", "1" and "2" in layout order.
        switch (v.getId()) {
            case R.id.lay_dy_all:
                setDyStyle("0");
                break;
            case R.id.lay_dy_friends:
                setDyStyle("1");
                break;
            case R.id.lay_dy_me:
                setDyStyle("2");
                break;


            case R.id.lay_album_all:
                setAlbumStyle("0");
                break;
            case R.id.lay_album_friends:
                setAlbumStyle("1");
                break;
            case R.id.lay_album_me:
                setAlbumStyle("2");
                break;

            default:
                break;
        }
    }

    /**
     * 初始化风格
     */
    private void initDyStyle(String style) {
        // Highlights exactly one icon for "0" to "2"; any other value leaves all three unselected.
        ivDyAll.setImageResource("0".equals(style) ? R.mipmap.but_online_select : R.mipmap.select_box_nl);
        ivDyFriends.setImageResource("1".equals(style) ? R.mipmap.but_online_select : R.mipmap.select_box_nl);
        ivDyMe.setImageResource("2".equals(style) ? R.mipmap.but_online_select : R.mipmap.select_box_nl);
    }

    private void initAlbumStyle(String style) {
        ivAlbumAll.setImageResource("0".equals(style) ? R.mipmap.but_online_select : R.mipmap.select_box_nl);
        ivAlbumFriends.setImageResource("1".equals(style) ? R.mipmap.but_online_select : R.mipmap.select_box_nl);
        ivAlbumMe.setImageResource("2".equals(style) ? R.mipmap.but_online_select : R.mipmap.select_box_nl);
    }

    /**
     *  设置动态风格风格
     */
    private void setDyStyle(String style) {
        // The screen and the stored value change only after postData reports success for
        // "sec_view_dy".
        result = SettingUtils.postData(TAG, IntimityActivity.this, "sec_view_dy", style);
        if (result) {
            initDyStyle(style);
            SPUtils.setDyLookStyle(style, IntimityActivity.this);
        } else {
            Toast.makeText(IntimityActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置相册风格
     */
    private void setAlbumStyle(String style) {
        // Same flow as setDyStyle, but under the key "sec_view_photo" and the album storage entry.
        result = SettingUtils.postData(TAG, IntimityActivity.this, "sec_view_photo", style);
        if (result) {
            initAlbumStyle(style);
            SPUtils.setAlbumLoolStyle(style, IntimityActivity.this);
        } else {
            Toast.makeText(IntimityActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
        }
    }
}
