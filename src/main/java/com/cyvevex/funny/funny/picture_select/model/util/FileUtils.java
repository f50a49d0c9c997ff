package com.cyvevex.funny.funny.picture_select.model.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 拍照、录像的输出文件。放在应用自己的外部存储目录（Pictures/Movies）下，不需要存储权限；
 * 外部存储不可用时放在应用内部目录。
 */
public class FileUtils {

    /**
     * @param type 1 图片（.jpg），2 视频（.mp4）
     * @return 以当前时间命名的新文件（所在目录已创建，文件本身未创建）
     */
    public static File createCameraFile(Context context, int type) {
        boolean video = type == PictureConfig.TYPE_VIDEO;
        File dir = context.getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), video ? "video" : "img");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg");
        return new File(dir, name);
    }
}
