/*
 * Shows a full-screen image from a resource id passed in as "gifId" and can save that resource to
 * external storage. Tapping the image or the cancel button closes the screen. The save button
 * copies the raw resource into DCIM/Camera on the UI thread. It then posts a message to a handler
 * that holds the activity weakly, and handleMessage shows a success toast with the path kept in
 * gifPath.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.bigpicture.PhotoView;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

/**
 * 大图显示
 */

public class BigGifActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Resource id taken from the intent, 0 when the extra is missing; both the display and the
     * save use it.
     */
    private int gifId;
    private MyHandler handler;
    /**
     * Set by copyBigDataToSD before writing and read later by showSuccess when the success message
     * arrives.
     */
    private String gifPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_gif);
        StatusBarCompat.compat(this, getResources().getColor(R.color.black));
        if (getIntent() != null) {
            gifId = getIntent().getIntExtra("gifId", 0);
        }
        PhotoView target = (PhotoView) findViewById(R.id.photo_view);
        target.enable();
        target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Glide.with(getApplicationContext()).load(gifId)
                .crossFade().into(target);
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.load).setOnClickListener(this);

        // Created at the end of onCreate, before any click can reach copyBigDataToSD, which only
        // posts when the handler is non-null.
        handler = new MyHandler(this);
    }

    /**
     * 静态内部类中含有一个外部类的弱引用，解决Handler造成的内存泄漏问题
     */
    private static class MyHandler extends Handler {

        private final WeakReference<BigGifActivity> mActivity;

        public MyHandler(BigGifActivity activity) {
            mActivity = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped without any
            // effect.
            BigGifActivity activity = mActivity.get();
            if (activity != null) {
                activity.showSuccess(msg.what);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.load:
                Toast.makeText(this, "图片开始保存！", Toast.LENGTH_SHORT).show();
                copyBigDataToSD(gifId);
                break;
        }
    }

    /**
     * 转储GIF数据
     *
     * @param strOutFileName GIF的原始资源ID
     */
    private void copyBigDataToSD(int strOutFileName) {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            // mkdir creates only the last directory level and its result is not checked; a failure
            // then shows up as an IOException from FileOutputStream.
            String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
            File dir = new File(SDPATH);
            if (!dir.exists()) {//判断文件目录是否存在   
                dir.mkdir();
            }

            Calendar c = Calendar.getInstance(Locale.CHINA);
            DateFormat df = new DateFormat();
            // kk is the hour from 1 to 24 in Android's DateFormat. Names have one-second
            // resolution, so two saves in the same second write to the same file and the second
            // replaces the first.
            CharSequence date = df.format("yyyyMMdd_kkmmss", c);//日期转换
            String fileName = date + ".gif";
            gifPath = SDPATH + "/GIF_" + fileName;
            Log.e("copyBigDataToSD", "download file  path:" + gifPath);
            myOutput = new FileOutputStream(gifPath);
            myInput = this.getResources().openRawResource(strOutFileName);

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
            //利用handler刷新主线程
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        } catch (IOException e) {
            // An IOException shows the failure toast. The finally block closes each stream in its
            // own try, so a failing close of one still closes the other.
            e.printStackTrace();
            Toast.makeText(this, "图片保存失败！", Toast.LENGTH_SHORT).show();
        } finally {
            if (null != myInput) {
                try {
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != myOutput) {
                try {
                    myOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showSuccess(int msg) {
        // Only what == 1 is ever sent, and any other value is ignored.
        if (msg == 1) {//图片保存成功
            Toast.makeText(BigGifActivity.this, "GIF图片" + gifPath + "保存成功!", Toast.LENGTH_SHORT).show();
        }
    }
}
