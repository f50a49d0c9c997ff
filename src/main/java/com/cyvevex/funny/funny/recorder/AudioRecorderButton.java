package com.cyvevex.funny.funny.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.UUID;

/**
 * 按住说话：按下开始录音，松开结束并把时长（秒）和文件路径交给回调；
 * 手指上滑到按钮上方一段距离后松开则取消；太短的录音丢弃。
 */
public class AudioRecorderButton extends Button {
    private static final String TAG = "AudioRecorderButton";
    private static final float MIN_SECONDS = 0.6f;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    private final int mCancelDistance;
    private int mCurrentState = STATE_NORMAL;
    private TextView mTitle;
    private AudioFinishRecorderCallBack mListener;

    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCancelDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
        changeState(STATE_NORMAL);
    }

    /**
     * 录音完成回调
     */
    public interface AudioFinishRecorderCallBack {
        void onFinish(float seconds, String filePath);
    }

    public void setFinishRecorderCallBack(AudioFinishRecorderCallBack listener) {
        mListener = listener;
    }

    /**
     * @param title 显示录音提示的文字
     */
    public void setTitle(TextView title) {
        mTitle = title;
        changeState(mCurrentState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (startRecording()) {
                    changeState(STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentState != STATE_NORMAL) {
                    changeState(wantToCancel(x, y) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentState == STATE_NORMAL) {
                    break;
                }
                float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
                boolean saved = stopRecording();
                if (mCurrentState == STATE_WANT_TO_CANCEL || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    deleteFile();
                    changeState(STATE_NORMAL);
                } else if (!saved || seconds < MIN_SECONDS) {
                    deleteFile();
                    changeState(STATE_NORMAL);
                    if (mTitle != null) {
                        mTitle.setText("录音时间过短");
                    }
                } else {
                    changeState(STATE_NORMAL);
                    if (mListener != null) {
                        mListener.onFinish(seconds, mFilePath);
                    }
                }
                break;
        }
        return true;
    }

    private boolean wantToCancel(int x, int y) {
        return x < 0 || x > getWidth() || y < -mCancelDistance || y > getHeight() + mCancelDistance;
    }

    private void changeState(int state) {
        mCurrentState = state;
        switch (state) {
            case STATE_NORMAL:
                setText("按住 说话");
                setPressed(false);
                if (mTitle != null) {
                    mTitle.setText("按住说话");
                }
                break;
            case STATE_RECORDING:
                setText("松开 结束");
                setPressed(true);
                if (mTitle != null) {
                    mTitle.setText("手指上滑，取消发送");
                }
                break;
            case STATE_WANT_TO_CANCEL:
                setText("松开手指，取消发送");
                if (mTitle != null) {
                    mTitle.setText("松开手指，取消发送");
                }
                break;
        }
    }

    /**
     * 录音文件放在应用私有目录的voice下
     */
    private boolean startRecording() {
        File dir = new File(getContext().getFilesDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mFilePath = new File(dir, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "start recording", e);
            releaseRecorder();
            deleteFile();
            return false;
        }
    }

    /**
     * @return false 表示没有录到有效数据
     */
    private boolean stopRecording() {
        boolean saved = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有数据
            saved = false;
        }
        releaseRecorder();
        return saved;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void deleteFile() {
        if (mFilePath != null) {
            new File(mFilePath).delete();
        }
    }
}
