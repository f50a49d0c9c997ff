package com.cyvevex.funny.funny.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 定位工具类（系统 LocationManager）：创建即开始定位，拿到一次位置后回调并停止
 */
public class LocationUtil {

    private static final int REQUEST_LOCATION = 100;

    private LocationManager locationManager;
    private LocationListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private android.location.LocationListener systemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deactivate();
            if (listener != null) {
                listener.getLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationUtil(Context context, Activity activity, LocationListener listener) {
        this.listener = listener;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            }
            fail("定位失败，请开启定位权限");
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            fail("定位失败，请开启定位服务");
            return;
        }
        try {
            final Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (LocationUtil.this.listener != null) {
                            LocationUtil.this.listener.getLocation(last);
                        }
                    }
                });
            } else {
                locationManager.requestLocationUpdates(provider, 0, 0, systemListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            fail("定位失败，请开启定位权限");
        }
    }

    private void fail(final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getLocationFail(error);
                }
            }
        });
    }

    /**
     * 停止定位
     */
    public void deactivate() {
        if (locationManager != null) {
            locationManager.removeUpdates(systemListener);
        }
    }

    public void onDestroy() {
        deactivate();
        handler.removeCallbacksAndMessages(null);
        locationManager = null;
        listener = null;
    }

    public interface LocationListener {
        void getLocation(Location location);

        void getLocationFail(String error);
    }
}
