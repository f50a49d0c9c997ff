/*
 * Picks the current location to send in a chat. LocationUtil reports each fix or error to the
 * coordinate label, and each fix is kept in mLocation. Tapping the done button returns the last
 * fix with a name to the caller. LocationUtil is stopped in onDestroy.
 */
package com.cyvevex.funny.funny.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.LocationUtil;

/**
 * 发送位置：定位到当前位置，可填写位置名称，点“完成”返回
 * RESULT_OK 和 extras mLatitude、mLongitude（double）、mLocationName
 */
public class MapActivity extends BaseActivity {

    private TextView mTvCoordinate;
    private EditText mEtName;
    private LocationUtil locationUtil;
    /**
     * The latest fix from LocationUtil; it is null until the first success, and while it is null
     * no result can be returned.
     */
    private Location mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Each callback overwrites the label, so a later failure replaces shown coordinates with
        // the error text but keeps the earlier mLocation.
        locationUtil = new LocationUtil(getApplicationContext(), this, new LocationUtil.LocationListener() {
            @Override
            public void getLocation(Location location) {
                mLocation = location;
                mTvCoordinate.setText("经度：" + location.getLongitude() + "    纬度：" + location.getLatitude());
            }

            @Override
            public void getLocationFail(String error) {
                mTvCoordinate.setText(error);
            }
        });
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_map, null);
        setMainView(mView);
        setMiddleTitle("位置");
        setShowBack(true);
        // The right-hand title text serves as the done button; onClick below reacts to the id
        // base_publish.
        setRightTvText(R.string.wancehng);
        mTvCoordinate = (TextView) mView.findViewById(R.id.map_coordinate);
        mEtName = (EditText) mView.findViewById(R.id.map_name_input);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.base_publish) {
            if (mLocation == null) {
                Toast.makeText(this, "还没有定位到当前位置", Toast.LENGTH_SHORT).show();
                return;
            }
            // 聊天里位置存成"{{经度,纬度,名称}}"，名称里不能有英文逗号
            String name = mEtName.getText().toString().trim().replace(",", "，");
            if (TextUtils.isEmpty(name)) {
                name = "我的位置";
            }
            Intent intent = new Intent();
            intent.putExtra("mLatitude", mLocation.getLatitude());
            intent.putExtra("mLongitude", mLocation.getLongitude());
            intent.putExtra("mLocationName", name);
            // Latitude and longitude go back as double extras under the same keys
            // ChatLocationActivity reads.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationUtil.onDestroy();
    }
}
