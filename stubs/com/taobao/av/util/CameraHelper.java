// Stand-in for the Taobao recorder's CameraHelper (SDK not served): opens a camera by facing and sets its parameters with android.hardware.Camera.
package com.taobao.av.util;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {

    /** 打开朝向为 facing 的摄像头；没有或打不开时返回 null */
    public static Camera openCamera(int facing) {
        int id = findCameraId(facing);
        if (id < 0) {
            return null;
        }
        try {
            return Camera.open(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /** 对焦区域（摄像头坐标 -1000..1000）；不支持对焦区域时不设 */
    public static void setFocusArea(Camera.Parameters parameters, Rect area) {
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(area, 1000));
            parameters.setFocusAreas(areas);
        }
    }

    /** 取支持的帧率里最接近 fps 的一个 */
    public static void setPreviewFrameRate(Camera.Parameters parameters, int fps) {
        List<Integer> rates = parameters.getSupportedPreviewFrameRates();
        if (rates == null || rates.isEmpty()) {
            return;
        }
        int best = rates.get(0);
        for (int rate : rates) {
            if (Math.abs(rate - fps) < Math.abs(best - fps)) {
                best = rate;
            }
        }
        parameters.setPreviewFrameRate(best);
    }

    /** 录像用连续对焦，不支持时用自动对焦 */
    public static void setFocusMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    /** 按屏幕方向和摄像头安装角度设预览旋转 */
    public static void setCameraDisplayOrientation(Activity activity, int facing, Camera camera) {
        int id = findCameraId(facing);
        if (id < 0) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * 支持的预览尺寸里短边不小于 min(width, height) 的，按面积从小到大；
     * 没有时为空数组。
     */
    public static Camera.Size[] choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> result = new ArrayList<>();
        if (sizes != null) {
            int min = Math.min(width, height);
            for (Camera.Size size : sizes) {
                if (Math.min(size.width, size.height) >= min) {
                    result.add(size);
                }
            }
        }
        Collections.sort(result, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return Integer.compare(a.width * a.height, b.width * b.height);
            }
        });
        return result.toArray(new Camera.Size[result.size()]);
    }

    public static boolean getFlashlightOn(Camera.Parameters parameters) {
        return Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
    }

    public static void setFlashlightMode(Camera.Parameters parameters, boolean on) {
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    }
}
