// Stand-in for the Taobao recorder's TaoMediaRecorder (SDK not served): keeps the recording state and writes a small placeholder clip and cover frame instead of encoding the camera.
package com.taobao.av.logic.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 片段文件放在 getFileDir() 下，文件名由 setOutputFile 给出。
 * start() 后即算在录；stop() 时把一个占位 MP4（只有 ftyp 和 free 盒子，没有音视频轨）
 * 写到当前输出文件。getJpegFile() 在输出文件旁写一张纯黑的封面 JPEG。
 */
public class TaoMediaRecorder {

    // 替身不做编码：setVideoSource/AudioSource/OutputFormat/AudioEncoder/VideoEncoder/Quality 的值不用

    /** 占位 MP4：ftyp(isom) + 空的 free 盒子 */
    private static final byte[] PLACEHOLDER_MP4 = {
            0, 0, 0, 28, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'i', 's', 'o', '2', 'm', 'p', '4', '1',
            0, 0, 0, 8, 'f', 'r', 'e', 'e'
    };

    private final File mFileDir;
    private int mVideoWidth = 640;
    private int mVideoHeight = 480;

    private Camera mCamera;
    private File mOutputFile;
    private boolean mPrepared;
    private boolean mRecording;

    public TaoMediaRecorder(Context context) {
        mFileDir = new File(context.getCacheDir(), "taorecorder");
    }

    public void setVideoSource(int videoSource) {
    }

    public void setAudioSource(int audioSource) {
    }

    public void setOutputFormat(int outputFormat) {
    }

    public void setAudioEncoder(int audioEncoder) {
    }

    public void setVideoEncoder(int videoEncoder) {
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setQuality(int quality) {
    }

    public void prepareCamera(Camera camera) {
        mCamera = camera;
    }

    /** 占位片段不带旋转信息 */
    public void setOrientationHintByCameraPostion(Activity activity, Camera camera, int facing) {
    }

    public void prepare() throws IOException {
        if (!mFileDir.isDirectory() && !mFileDir.mkdirs()) {
            throw new IOException("cannot create " + mFileDir);
        }
        mPrepared = true;
    }

    public String getFileDir() {
        return mFileDir.getPath();
    }

    public void setOutputFile(String fileName) {
        mOutputFile = new File(mFileDir, fileName);
    }

    public boolean canStartRecord() {
        return mPrepared && !mRecording && mCamera != null;
    }

    public void start() {
        if (mOutputFile != null) {
            mRecording = true;
        }
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** 没在录时什么也不做 */
    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        try {
            write(mOutputFile, PLACEHOLDER_MP4);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 当前输出文件的封面：同名 .jpg，纯黑，大小同视频 */
    public String getJpegFile() {
        String name = mOutputFile.getName();
        int dot = name.lastIndexOf('.');
        File jpeg = new File(mFileDir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mVideoWidth), Math.max(1, mVideoHeight), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        OutputStream out = null;
        try {
            mFileDir.mkdirs();
            out = new FileOutputStream(jpeg);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jpeg.getPath();
    }

    private static void write(File file, byte[] data) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
