/*
 * Builds a new camera output File under Funny/CameraImage on external storage, creating that
 * folder if it is missing; the type picks the prefix and extension, so a video gets
 * VID_<millis>.mp4 and anything else gets IMG_<millis>.jpg.
 */
package com.cyvevex.funny.funny.picture_select.model.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 拍照、录像的输出文件。放在外部存储的 Funny/CameraImage 下（聊天界面按这个目录找相机交回的视频）。
 */
public class FileUtils {

    /**
     * @param type 1 图片（.jpg），2 视频（.mp4）
     * @return 以当前时间命名的新文件（所在目录已创建，文件本身未创建）
     */
    public static File createCameraFile(Context context, int type) {
        boolean video = type == PictureConfig.TYPE_VIDEO;
        File dir = new File(Environment.getExternalStorageDirectory(), "Funny/CameraImage");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg");
        return new File(dir, name);
    }
}
