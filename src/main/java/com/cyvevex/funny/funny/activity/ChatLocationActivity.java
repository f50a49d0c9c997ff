/*
 * Shows a location message from a chat by reading the latitude, longitude and place name from the
 * launching intent and putting them on a titled page that has a back button.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;

/**
 * 聊天里的位置消息：显示位置名称和经纬度（extras mLatitude、mLongitude、mLocationName）
 */
public class ChatLocationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing coordinate extra falls back to 0, so an intent without coordinates shows 0.0
        // instead of failing.
        double latitude = getIntent().getDoubleExtra("mLatitude", 0);
        double longitude = getIntent().getDoubleExtra("mLongitude", 0);
        String name = getIntent().getStringExtra("mLocationName");

        View mView = View.inflate(this, R.layout.activity_chat_location, null);
        setMainView(mView);
        setMiddleTitle("位置");
        setShowBack(true);
        ((TextView) mView.findViewById(R.id.location_name)).setText(name);
        ((TextView) mView.findViewById(R.id.location_coordinate)).setText("经度：" + longitude + "    纬度：" + latitude);
    }
}
