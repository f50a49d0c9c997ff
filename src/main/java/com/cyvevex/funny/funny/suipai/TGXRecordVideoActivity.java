/*
 * Runs a camera screen that records a video as a series of clips, merges them into one MP4, and
 * returns its path to the caller. The camera opens in onResume, and the preview starts once both
 * the camera and the preview surface exist. The surface callback and stopPreview tear it down
 * again. Touching the record button starts a TaoMediaRecorder clip that a 25 ms timer feeds to the
 * ClipManager and the timeline. Clip files are named by the shared mVideoIndex counter, and the
 * merge thread later reads temp_0 up to that index. The merge thread posts its result back to the
 * main looper, which sets the activity result and finishes.
 */
package com.cyvevex.funny.funny.suipai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.im.Config;
import com.im.SoInstallMgr;
import com.im.Util;
import com.im.av.logic.manage.IMCommitManager;
import com.im.av.view.WxAlertDialog;
import com.taobao.av.logic.media.TaoMediaRecorder;
import com.taobao.av.ui.view.CircularProgressDrawable;
import com.taobao.av.ui.view.NewDialog;
import com.taobao.av.ui.view.SizeChangedNotifier;
import com.taobao.av.ui.view.recordline.ClipManager;
import com.taobao.av.ui.view.recordline.RecorderTimeline;
import com.taobao.av.ui.view.recordline.VideoBean;
import com.taobao.av.util.CameraHelper;
import com.taobao.av.util.DensityUtil;
import com.taobao.av.util.FileUtils;
import com.taobao.av.util.MediaFileUtils;
import com.taobao.av.util.PermissionUtils;
import com.taobao.av.util.SystemUtil;
import com.taobao.media.MediaEncoder;
import com.taobao.media.MediaEncoderMgr;
import com.umeng.analytics.MobclickAgent;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.PublishActivity;
import com.cyvevex.funny.funny.widget.StatusBarCompat;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;
import java.util.UUID;

/**
 * 视频录制页面.
 *
 */

public class TGXRecordVideoActivity extends Activity implements OnClickListener,
        SizeChangedNotifier.Listener {

    //录制最大时长
    private int _maxDuration = 60000;
    /**
     * Only ever false in this class, so every tap-to-record branch below is skipped; recording
     * starts only through a long press.
     */
    private boolean enableClickRecord = false;

    private ImageView iv_back;
    private ImageView iv_light;
    private ImageView iv_camerarotate;

    private CheckBox btn_delete_last_clip;
    private ImageView iv_Recorderbg;
    private ImageView iv_Recorder;
    private CheckBox iv_ok;

    /**
     * 1 when the maximum duration is at least 9 s (see setVideoType); the tap-to-record branches
     * check it alongside enableClickRecord.
     */
    private int mVideoType = 0;
    /**
     * Taken from the launching intent; when it equals "finish", backing out with no clips finishes
     * without opening PublishActivity.
     */
    private String backType;
    //video quality
    private int _quality = 1;

    /**
     * Refreshed by initCameraImpl for each camera opened; showIcon and rotateCamera read it to
     * decide whether the flash icon may be shown.
     */
    private boolean mHasFlashLight = true;
    /**
     * Guards onClick and pressback, so no button works mid-clip; stopRecord, stopPreview and the
     * too-long path in startRecord clear it.
     */
    private boolean isVideoRecording = false;

    //sdk
    private TaoMediaRecorder mTaoMediaRecorder;
    //video source configuration
    private Camera mCamera;
    /**
     * Holds a facing value from SystemUtil, not a camera index; rotateCamera flips it between back
     * and front before reopening the camera.
     */
    private int cameraPosition = SystemUtil.getCameraFacingBack();
    /**
     * Overwritten by setupPreviewSize with the chosen preview size; initMediaRecorder reads both
     * values, but only when it first creates the recorder.
     */
    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;
    //ui
    private SurfaceView mCameraPreview;
    private SurfaceHolder mSurfaceHolder;

    private TextView tv_recordtime;
    /**
     * Reused buffer behind mFormatter; callers reset its length to 0 before each format, otherwise
     * the times would be appended to each other.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private AudioManager mAudioManager;

    private Animation alpahAnimation;
    private Animation scaleAnimation;
    private String model;

    private View mProgressDialogView;
    private CircularProgressDrawable mProgressDrawable;
    private ImageView mProgressView;
    private TextView mProgressTextView;

    /**
     * Picks the quit-confirmation dialog in pressback: 0 uses WxAlertDialog, any other value uses
     * NewDialog.
     */
    private int mType = Config.CURRENT_TYPE;
    private String TAG = "IMRecordVideo";
    private Context mContext;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview needs it true as well as
     * a non-null mCamera.
     */
    private boolean mSurfaceAcquired = false;

    /**
     * Created on the UI thread in onCreate and nulled in onDestroy; getSafeHandler rebuilds it on
     * the main looper when code still needs to post later.
     */
    private Handler mSafeHandler;
    // record line
    private ClipManager mClipManager;
    private RecorderTimeline mRecorderTimeline;

    /**
     * Number of clip files kept so far and the suffix of the next one: stopRecord increments it,
     * delete_last_clip decrements it, and the merge reads temp_0 to temp_(index-1).
     */
    private int mVideoIndex = 0;
    //user action control
    private boolean isUserPress = false;
    /**
     * isLongPress turns true only when mLongPressRunnable starts a recording; ACTION_UP then uses
     * it to stop that recording. isUserPress marks that a press is in progress.
     */
    private boolean isLongPress = false;

    /**
     * Nothing in this class sets it to true, so each onDestroy sends the error broadcast.
     */
    private boolean mSuccessBroadcast = false;

    /**
     * Sets up the views, the clip model and listeners; the camera itself is opened later, in
     * onResume.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.aliwx_sv_recorder_activity_recorder);
        StatusBarCompat.compat(this,getResources().getColor(R.color.black));
        mContext = this;
        if (getIntent() != null) {
            backType = getIntent().getStringExtra("backType");
        }

        // Overrides the field defaults: quality 0 and a 5 * 60 * 1000 = 300000 ms cap, which then
        // feeds setVideoType and the ClipManager maximum.
        try {
            _quality = 0;
            _maxDuration = 5 * 60 * 1000;
        } catch (Exception e) {
            //
        }

        // Leaves at once when the encoder library is missing, the device is flagged special or
        // low-end, or the SD card is unavailable.
        if (checkIsUnSupportVersion()) {
            Toast.makeText(this, getString(com.cyvevex.funny.funny.R.string.taorecorder_notsupport), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        /** 如果 Init Code 之前初始化失败，再尝试一次 */
        if (MediaEncoder.isLoadMediaEncodeFailed()
                && SoInstallMgr.loadFileSo("MediaEncode", "", mContext)) {
            // The earlier load of the MediaEncode library failed, but the reload just succeeded,
            // so the failure flag is cleared for later encoder calls.
            MediaEncoder.setLoadMediaEncodeFailed(false);
        }
        // Must run after _maxDuration is final: with 300000 ms, 300000 >= 9000 gives mVideoType 1.
        setVideoType();
        mSafeHandler = new Handler();

        // sv camera prev
        SizeChangedNotifier frame = (SizeChangedNotifier) findViewById(com.cyvevex.funny.funny.R.id.camera_frame);
        // The camera frame reports its size here, and onSizeChanged resizes the SurfaceView to
        // match.
        frame.setOnSizeChangedListener(this);

        mCameraPreview = (SurfaceView) findViewById(com.cyvevex.funny.funny.R.id.camera_view);
        mSurfaceHolder = mCameraPreview.getHolder();

        // Registers the callback before the surface exists, so surfaceCreated can start the
        // preview.
        addSurfaceCallBack();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        //audio focus
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Requested once here and given back in onDestroy; the listener ignores focus changes.
        requestAudioFocus();

        iv_back = (ImageView) findViewById(com.cyvevex.funny.funny.R.id.iv_back);
        // 设置一个监听器
        iv_back.setOnClickListener(this);

        iv_light = (ImageView) findViewById(com.cyvevex.funny.funny.R.id.iv_light);
        // 设置一个监听器
        iv_light.setOnClickListener(this);

        iv_camerarotate = (ImageView) findViewById(com.cyvevex.funny.funny.R.id.iv_camerarotate);
        // 设置一个监听器
        iv_camerarotate.setOnClickListener(this);

        // Clips shorter in total than 3000 ms cannot be saved; toIMPlayRecordVideoActivity
        // enforces the same 3000 ms floor.
        mClipManager = new ClipManager();
        mClipManager.setMaxDuration(_maxDuration);
        mClipManager.setMinDuration(3 * 1000);

        mRecorderTimeline = new RecorderTimeline(
                findViewById(com.cyvevex.funny.funny.R.id.record_timeline), mClipManager);
        mRecorderTimeline.setItemDrawable(com.cyvevex.funny.funny.R.drawable.aliwx_sv_recorder_timeline_clip_selector);

        // A CheckBox gives the two-step delete: the first click checks it and selects the last
        // clip, the second unchecks it and deletes.
        btn_delete_last_clip = (CheckBox) findViewById(com.cyvevex.funny.funny.R.id.btn_delete_last_clip);
        btn_delete_last_clip.setOnClickListener(this);
        btn_delete_last_clip.setAlpha(0.5f);
        iv_Recorderbg = (ImageView) findViewById(com.cyvevex.funny.funny.R.id.iv_Recorderbg);
        // Recording is driven only by touches on the background ring; iv_Recorder itself gets no
        // listener.
        iv_Recorderbg.setOnTouchListener(Recorder_OnTouchListener);
        iv_Recorder = (ImageView) findViewById(com.cyvevex.funny.funny.R.id.iv_Recorder);

        // The confirm button stays visible and opaque in every state; the 3 s check happens only
        // when it is pressed.
        iv_ok = (CheckBox) findViewById(com.cyvevex.funny.funny.R.id.iv_ok);
        iv_ok.setOnClickListener(this);
        iv_ok.setAlpha(1);
        iv_ok.setVisibility(View.VISIBLE);
        alpahAnimation = AnimationUtils.loadAnimation(this, com.cyvevex.funny.funny.R.anim.taorecorder_alpha_reverse);
        scaleAnimation = AnimationUtils.loadAnimation(this, com.cyvevex.funny.funny.R.anim.taorecorder_scale_reverse);
        initProgressDialog();

        tv_recordtime = (TextView) findViewById(com.cyvevex.funny.funny.R.id.tv_recordtime);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Tapping the controller area cancels a pending delete selection by unchecking the box
        // without deleting anything.
        findViewById(com.cyvevex.funny.funny.R.id.rl_recorder_controller).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置未选中可删除片段
                btn_delete_last_clip.setChecked(false);
            }
        });

        // If permissions are asked for here, the answers come back through
        // onRequestPermissionsResult.
        PermissionUtils.checkPermission(this);

        changeStyle();
        model = android.os.Build.MODEL;
        if (Config.isDebug()) {
            Log.d(TAG + "@sv", "Build.MODEL = " + model);
        }
    }

    /**
     * Removing before adding keeps the callback registered once, however many times startPreview
     * calls this.
     */
    private void addSurfaceCallBack() {
        mSurfaceHolder.removeCallback(surfaceCallback);
        mSurfaceHolder.addCallback(surfaceCallback);
    }

    private void changeStyle() {
        Util.createTextViewWithBackgroud(
                this,DensityUtil.dip2px(this,88)
                ,DensityUtil.dip2px(this,36)
                ,DensityUtil.dip2px(this,2)
                ,DensityUtil.dip2px(this,2),
                R.drawable.aliwx_sv_notification_recordlimit,-1,
                getResources().getColor(R.color.gray_f2),
                Gravity.CENTER,getResources().getString(R.string.imrecorder_mintimeshow_message));
    }

    /**
     * 检查摄像头是否有闪光灯，返回 true -> 支持 false -> 不支持
     *
     * @param camera
     * @return
     */
    public boolean checkIsUnSupportFlishLight(Camera camera) {
        // Despite the method name, true means the camera has a flash.
        return Util.hasFlash(camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwards to PermissionUtils only when a results array is present; the super call always
        // runs.
        if (grantResults != null) {
            PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * True means recording cannot run on this device, and onCreate then toasts and finishes.
     */
    private boolean checkIsUnSupportVersion() {
        //检查 MediaEncode 库是否可用
        return !Util.hasMediaEncodeSo(this) ||
                SystemUtil.isSpecialMobileType() ||
                SystemUtil.isLowPhone(this) ||
                !MediaFileUtils.checkSDCardAvailable();
    }

    /**
     * Devices on the SystemUtil focus-mode blacklist keep their default focus mode.
     */
    private boolean isSupportFocusModeChange() {
        //检查是否在黑名单机型中
        return !SystemUtil.isMobileInFocusModeBlackList();
    }

    /**
     * The 9 s threshold decides the mode; e.g. a 5000 ms cap would give 0, which disables the
     * tap-to-record paths.
     */
    private void setVideoType() {
        if (_maxDuration >= 9 * 1000) {
            mVideoType = 1;
        } else {
            mVideoType = 0;
        }
    }


    /**
     * startPreview is called both from here and from onResume and returns early until the camera
     * and the surface both exist, so whichever arrives second starts the preview.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceAcquired = true;
            startPreview();
        }

        // 当Surface 的状态（大小和格式）发生变化的时候会马上调用该函数。在surface创建后，该函数至少会被调用一次。
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }

        // Resets the flash icon, because releasing the camera in stopPreview turns the flash off.
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceAcquired = false;
            if (iv_light != null) {
                iv_light.setImageResource(com.cyvevex.funny.funny.R.drawable.aliwx_sv_wx_shiny_nor);
            }
            stopPreview();
        }
    };

    /**
     * 启动预览
     */
    private void startPreview() {
        // Either the camera is not open yet (onResume not run) or the surface is not created yet;
        // the other event starts the preview later.
        if (mCamera == null || !mSurfaceAcquired) {
            return;
        }

        try {
            // removeHolderAndStopPreview unregisters the callback, so it is added back here before
            // the holder is reused.
            addSurfaceCallBack();
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            return;
        }


        Camera.Parameters cameraParams = mCamera.getParameters();
        /**
         * FOCUS_MODE_AUTO主摄像头支持的一种对焦模式，目的是调用 autoFocus
         * 自动对焦一次以获得最佳对焦效果；请注意，其操作方法指示您何时可重新开始预览。
         * */
        if (Camera.Parameters.FOCUS_MODE_AUTO.equals(cameraParams.getFocusMode())) {
            // In AUTO focus mode the camera does not focus by itself, so a single autoFocus pass
            // is run with no callback.
            mCamera.autoFocus(null);
        }

        // Recording setup runs only after the preview has started; a failed setPreviewDisplay or
        // startPreview returns before this.
        startCollect();
    }

    /**
     * Binds the recorder to the camera that is open now; this runs on every startPreview,
     * including after a rotation opens a new camera.
     */
    private void startCollect() {
        initMediaRecorder();

        // Camera and orientation are set before prepare; a failed prepare is only printed, and a
        // later start may then fail.
        mTaoMediaRecorder.prepareCamera(mCamera);
        mTaoMediaRecorder.setOrientationHintByCameraPostion(this, mCamera,
                cameraPosition);
        try {
            // muxer media encoder
            mTaoMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the recorder once per activity; later calls leave the existing recorder and its video
     * size as they are.
     */
    private void initMediaRecorder() {
        if (mTaoMediaRecorder == null) {
            mTaoMediaRecorder = new TaoMediaRecorder(this);
            // 设置视频源类型
            mTaoMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mTaoMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mTaoMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//2

            // 设置手机编码格式
            mTaoMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);//0
            mTaoMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//2

            // 设置视频图像的录入大小 这里需与 camera 的预览值保持一致
            mTaoMediaRecorder.setVideoSize(mPreviewWidth, mPreviewHeight);

            // _quality is 0 after onCreate.
            mTaoMediaRecorder.setQuality(_quality);
        }
    }

    /**
     * 录制时摄像头占用，提示用户未授权摄像头权限
     */
    private void openCameraError() {
        // The isFinishing guard stops a second toast when initCameraImpl and onResume both report
        // the same failure.
        if (!isFinishing()) {
            Toast.makeText(this, getString(com.cyvevex.funny.funny.R.string.taorecorder_camera_permission_deny), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 录制失败，提示用户并关闭页面
     */
    private void recordError() {
        // Reached from the touch handlers when no recorder exists yet, for example when the camera
        // never opened.
        if (!isFinishing()) {
            Toast.makeText(this, getString(com.cyvevex.funny.funny.R.string.taorecorder_record_fail), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * A null camera is reported here and also returns false, so callers must not touch mCamera
     * afterwards.
     */
    private boolean initCameraImpl() {
        // 获取摄像头对象
        mCamera = CameraHelper.openCamera(cameraPosition);
        if (mCamera == null) {
            openCameraError();
            return false;
        }

        // All settings below change this one Parameters object, and only the setParameters call
        // further down applies them to the camera.
        Camera.Parameters parameters = mCamera.getParameters();

        // Also records the chosen size in mPreviewWidth and mPreviewHeight for the recorder.
        setupPreviewSize(parameters);
        // Camera focus areas use a -1000..1000 grid, so this rectangle covers the central tenth in
        // each direction.
        CameraHelper.setFocusArea(parameters, new Rect(-100, -100, 100, 100));
        // Sets a target of 20 frames per second for the preview.
        CameraHelper.setPreviewFrameRate(parameters, 20);

        if (isSupportFocusModeChange()) {
            CameraHelper.setFocusMode(parameters);
        }
        // Orientation is set on the camera itself, before the parameters are applied.
        CameraHelper.setCameraDisplayOrientation(this, cameraPosition, mCamera);
        mCamera.setParameters(parameters);
        // Asked after setParameters; a camera without flash hides the flash button (GONE).
        mHasFlashLight = checkIsUnSupportFlishLight(mCamera);
        if (!mHasFlashLight) {
            iv_light.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Any exception from opening or configuring the camera is tracked and turned into false.
     */
    private boolean initCamera() {
        try {
            return initCameraImpl();
        } catch (Exception e) {
            IMCommitManager.addErrorTrack("@sv", "initCamera", e);
        }

        return false;
    }

    /**
     * The if block always runs because valid_size starts as null. The first candidate for a 480 x
     * 480 target is used, or the camera's current size when the list is empty.
     */
    private void setupPreviewSize(Camera.Parameters camera_params) {
        Camera.Size valid_size = null;
        if (valid_size == null) {
            Camera.Size[] size_list = CameraHelper.choosePreviewSize(camera_params, 480, 480);
            if (size_list.length == 0) {
                valid_size = camera_params.getPreviewSize();
            } else {
                valid_size = size_list[0];
            }
        }
            // Kept in the fields so initMediaRecorder can give the encoder the same size as the
            // preview.
            mPreviewWidth = valid_size.width;
            mPreviewHeight = valid_size.height;
            camera_params.setPreviewSize(valid_size.width, valid_size.height);
    }

    /**
     * Stops any recording and releases the camera; if either throws, the screen closes through
     * openCameraError.
     */
    private void stopPreview() {
        boolean stopSuc = true;
        try {
            if (mTaoMediaRecorder != null) {
                mTaoMediaRecorder.stop();
                isVideoRecording = false;
            }
            // Passes true, so the camera is locked before it is released.
            removeHolderAndStopPreview(true);
        } catch (Exception e) {
            stopSuc = false;
            IMCommitManager.addErrorTrack("@sv", "stopPreview", e);
        }

        // 停止预览
        if (!stopSuc) {
            // A failed stop cannot be recovered on this screen, so it shows the camera error and
            // finishes.
            openCameraError();
        }
    }

    /**
     * 重置 Holder 和 停止预览
     *
     * @param needLock
     */
    private boolean removeHolderAndStopPreview(boolean needLock) {
        // True only when a camera was open and released; false when mCamera was already null or a
        // step threw.
        try {
            if (mCamera != null) {
                if (mSurfaceHolder != null) {
                    mSurfaceHolder.removeCallback(surfaceCallback);
                }

                // The preview callback and the preview stop before release; after this mCamera is
                // null, so a second call returns false.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                // 如果需要锁定摄像头
                if (needLock) {
                    mCamera.lock();
                }
                mCamera.release();
                mCamera = null;
                return true;
            }
        } catch (Exception e) {
            IMCommitManager.addErrorTrack("@sv", "removeHolderAndStopPreview", e);
        }
        return false;
    }

    /**
     * The name comes from the current index, e.g. mVideoIndex 2 gives "temp_2.mp4"; a deleted
     * index is reused and its file overwritten.
     */
    private String getLastOutputFile() {
            return "temp_"+mVideoIndex+".mp4";
    }

    /**
     * Creates a handler again if onDestroy has already cleared it. It is bound to the main looper,
     * so the merge thread may call this after destroy.
     */
    private Handler getSafeHandler() {
        // Returns the existing handler or creates one on the main looper.
        if (mSafeHandler != null) {
            return mSafeHandler;
        } else {
            mSafeHandler = new Handler(Looper.getMainLooper());
        }
        return mSafeHandler;
    }

    /**
     * 开始录制 启动录屏 定时器。
     */
    private void startRecord() {
        // Hides the top controls and clears any pending delete selection before recording.
        IMCommitManager.commitClick(IMCommitManager.getActivityPageName(TGXRecordVideoActivity.this), "Video_Recording");

        btn_delete_last_clip.setVisibility(View.VISIBLE);
        iv_ok.setVisibility(View.VISIBLE);
        resetRecorderState();

        mRecorderTimeline.stopAnim();

        //达到可转跳点即不能再次录制
        if (mClipManager.isReachJumpTime()) {
            // Total time has reached the jump point, so no new clip starts; the merge-and-return
            // flow runs instead.
            toIMPlayRecordVideoActivity();
            isVideoRecording = false;
        } else {
            // The clip's path in the ClipManager uses the same name later passed to setOutputFile,
            // so the timeline entry and the file match.
            VideoBean vb = new VideoBean();
            vb.videoFile = mTaoMediaRecorder.getFileDir()+ File.separator+getLastOutputFile();
            mClipManager.onRecordStarted(vb);

            //reset timer
            startTime = 0l;
            // Clearing startTime makes the timer wait for the recorder to report isRecording, then
            // stamp the real start.
            if (mSafeHandler != null) {
                getSafeHandler().post(_runnableTimer);
            }

            mRecorderTimeline.stopAnim();

            // Tap mode only: swaps the ring to its pause look; with enableClickRecord false this
            // is skipped.
            if (enableClickRecord && 1 == mVideoType
                    && !isLongPress) {
                iv_Recorderbg
                        .setBackgroundResource(com.cyvevex.funny.funny.R.drawable.aliwx_sv_recorder_ovalbg_stroke_pause);
            }

            iv_Recorderbg.startAnimation(scaleAnimation);
            iv_Recorder.startAnimation(alpahAnimation);

            // Output name is set right before start, and the flag is set last so the UI locks only
            // once start has returned.
            mTaoMediaRecorder.setOutputFile(getLastOutputFile());
            mTaoMediaRecorder.start();
            isVideoRecording = true;
        }
    }

    // 时长定时器
    private long startTime = 0l;

    /**
     * Runs every 25 ms on the main handler: it polls until recording begins, then reports the
     * elapsed ms of the current clip to the ClipManager and updates the label.
     */
    private Runnable _runnableTimer = new Runnable() {
        @Override
        public void run() {
            if (mTaoMediaRecorder != null) {
                // startTime 0 means the clip has not produced a start yet; the timer keeps polling
                // without counting.
                if (startTime == 0l && !mTaoMediaRecorder.isRecording()) {
                    getSafeHandler().postDelayed(this, 25);
                } else {
                    if (startTime == 0l) {
                        startTime = System.currentTimeMillis();
                    }

                    // Elapsed time of this clip only; the ClipManager adds it to the earlier clips
                    // for getDuration.
                    mClipManager.onRecordFrame(System.currentTimeMillis() - startTime);
                    setRecordTime();

                    if (mClipManager.isMinDurationReached()) {
                        iv_ok.setVisibility(View.VISIBLE);
                    } else {
                        iv_ok.setVisibility(View.VISIBLE);
                    }

                    // At the maximum the timer stops rescheduling itself and stops the recording;
                    // otherwise it reposts.
                    if (mClipManager.isMaxDurationReached()) {
                        onMaxDurationReached();
                    } else {
                        getSafeHandler().postDelayed(this, 25);
                    }
                }
            }
        }
    };

    /**
     * 暂停录制 按下 暂停/停止 按钮即暂停，松开按钮即停止，若点击 暂停按钮 暂停录制，需再次点击才可停止录制
     */
    private void stopRecord() {

        // Restores the top controls and re-enables the delete button once recording ends.
        showIcon();
        btn_delete_last_clip.setEnabled(true);
        // The clip is closed in the model and the timer is cancelled before the recorder stops, so
        // no frame lands after the pause.
        mClipManager.onRecordPaused();
        if (mSafeHandler != null) {
            getSafeHandler().removeCallbacks(_runnableTimer);
        }

        // The timeline animation resumes only while the record button is shown and time remains.
        if (iv_Recorder.isShown() && !mClipManager.isMaxDurationReached()) {
            mRecorderTimeline.startAnim();
        } else {
            mRecorderTimeline.stopAnim();
        }

        if (enableClickRecord && 1 == mVideoType
                && !isLongPress) {
            iv_Recorder.setBackgroundResource(R.mipmap.suipai_button);
            iv_Recorderbg.setBackgroundResource(com.cyvevex.funny.funny.R.drawable.aliwx_sv_recorder_ovalbg_stroke);
        }
        iv_Recorderbg.clearAnimation();
        iv_Recorder.clearAnimation();

        // Incremented before checking the clip length; if the clip is then deleted as too short,
        // delete_last_clip takes it back.
        mVideoIndex++;

        // After the recorder stops, the clip file temp_(index-1).mp4 is done.
        mTaoMediaRecorder.stop();

        // A clip under the ClipManager's minimum is dropped at once, together with its index slot.
        if (mClipManager.isLastClipMinTime()) {
            delete_last_clip();
        }

        // The delete button is usable only while at least one clip remains.
        btn_delete_last_clip.setEnabled(mClipManager.isUnEmpty());

        isVideoRecording = false;
        //录制刚到最大时长，点击停止，直接跳转下一页面
        if (mClipManager.isReachJumpTime()) {
            // Stopping at the jump point goes straight on to the merge and result.
            toIMPlayRecordVideoActivity();
        }
    }

    /**
     * Clearing the flag first keeps onClick and pressback blocked only while recording.
     */
    private void onMaxDurationReached() {
        isVideoRecording = false;
        stopRecord();
    }

    /**
     * Total duration over all clips in ms, e.g. 12345 gives 12345 / 1000 = 12 and 12345 / 100 % 10
     * = 3, shown as "12.3 秒". At or above _maxDuration the label keeps its last value.
     */
    private void setRecordTime() {
        int totaltime = mClipManager.getDuration();
        // set time
        if (totaltime >= 0 && totaltime < _maxDuration) {
            // Empties the shared buffer so the Formatter writes only this time.
            mFormatBuilder.setLength(0);
            String stime =
                    mFormatter.format("%d.%d 秒", totaltime / 1000, (totaltime / 100) % 10).toString();

            tv_recordtime.setText(stime);
        }
    }

    /**
     * Opens the camera each time the screen returns; onPause releases it.
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        IMCommitManager.pageAppear(TGXRecordVideoActivity.this);

        // The timeline animates only when time can still be added.
        if (!mClipManager.isMaxDurationReached()) {
            mRecorderTimeline.startAnim();
        }

        // Resets the delete button text, since onPause may have left a selection.
        setDeleteNoneSelectedContent();

        // On failure the screen closes; on success the preview starts at once or when the surface
        // arrives.
        if (!initCamera()) {
            openCameraError();
        } else {
            startPreview();
        }
    }

    /**
     * A running clip is closed before the camera is released, so its file is complete.
     */
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);


        IMCommitManager.pageDisappear(TGXRecordVideoActivity.this);

        // Calls stopRecord rather than stopPreview alone, so the clip is counted and mVideoIndex
        // moves on.
        if (isVideoRecording) {
            //暂停吧
            stopRecord();
        }

        mRecorderTimeline.stopAnim();
        iv_Recorderbg.clearAnimation();
        iv_Recorder.clearAnimation();

        // Releases the camera so other apps can use it while this screen is in the background.
        stopPreview();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Tears down in this order: audio focus, animations, timeline, handler, then the error
     * broadcast.
     */
    @Override
    protected void onDestroy() {
        //释放音频焦点
        abandonAudioFocus();

        // Each animation is cancelled, reset and nulled, so it holds no views after destroy.
        if (alpahAnimation != null) {
            alpahAnimation.cancel();
            alpahAnimation.reset();
            alpahAnimation = null;
        }

        if (scaleAnimation != null) {
            scaleAnimation.cancel();
            scaleAnimation.reset();
            scaleAnimation = null;
        }

        if (mRecorderTimeline != null) {
            mRecorderTimeline.destory();
        }

        // Drops the timer and long-press posts; getSafeHandler recreates a main-looper handler if
        // the merge thread posts afterwards.
        if (mSafeHandler != null) {
            getSafeHandler().removeCallbacksAndMessages(null);
            mSafeHandler = null;
        }

        // Tells local listeners of the recorder error action, with its errorCode extra.
        if (!mSuccessBroadcast) {
            sendErrorBroadcast();
        }

        super.onDestroy();
    }

    // 视图控件的点击事件
    public void onClick(View v) {
        // 判断点击了哪个id
        //录制过程不允许点击任何点击事件
        if (isVideoRecording) {
            return;
        }
        // Every button below is ignored while recording because of the early return above.
        if(v.getId() == R.id.iv_back) {
            IMCommitManager.commitClick(IMCommitManager.getActivityPageName(TGXRecordVideoActivity.this),
                    "Video_Return");
            pressback();
        } else if(v.getId() == R.id.iv_light) {
            IMCommitManager.commitClick(IMCommitManager.getActivityPageName(TGXRecordVideoActivity.this),
                    "Video_Flash");
            //闪光灯
            changeLight();
        } else if(v.getId() == com.cyvevex.funny.funny.R.id.iv_camerarotate) {
            IMCommitManager.commitClick(IMCommitManager.getActivityPageName(TGXRecordVideoActivity.this),
                    "Video_FrontBack");
            rotateCamera();
        } else if(v.getId() == com.cyvevex.funny.funny.R.id.btn_delete_last_clip) {
            click_delete_last_clip(); //回删
        } else if(v.getId() == com.cyvevex.funny.funny.R.id.iv_ok) {
            IMCommitManager.commitClick(IMCommitManager.getActivityPageName(TGXRecordVideoActivity.this), "Video_Confirm");
            // Both branches call the same method, which applies the 3 s check.
            if (mClipManager.isMinDurationReached()) {
                toIMPlayRecordVideoActivity();
            } else {
                toIMPlayRecordVideoActivity();
            }
        }
    }

    /**
     * Reads the current flash state and writes the opposite; needs an open camera.
     */
    private void changeLight() {
        Parameters parameters = mCamera.getParameters();
        if (CameraHelper.getFlashlightOn(parameters)) {
            //关闪光灯
            CameraHelper.setFlashlightMode(parameters, false);
            iv_light.setImageResource(R.drawable.aliwx_sv_wx_shiny_nor);
        } else {
            //开闪光灯
            CameraHelper.setFlashlightMode(parameters, true);
            iv_light.setImageResource(R.drawable.aliwx_sv_wx_shiny_pre);
        }
        mCamera.setParameters(parameters);
    }

    /**
     * Looks for the first camera facing the other way; with no such camera the loop finds nothing
     * and the current camera stays.
     */
    private void rotateCamera() {

        CameraInfo cameraInfo = new CameraInfo();
        int cameraCount = 0;
        cameraCount = Camera.getNumberOfCameras();

        // getCameraInfo fills the same CameraInfo on each pass.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            // Currently on the back camera: switch to the first front-facing one.
            if (cameraPosition == SystemUtil.getCameraFacingBack()) {
                if (cameraInfo.facing == SystemUtil.getCameraFacingFront()) {
                    // Release without locking, then reopen with the new facing; any failure closes
                    // the screen.
                    if (!removeHolderAndStopPreview(false)) {
                        openCameraError();
                        return;
                    }

                    cameraPosition = SystemUtil.getCameraFacingFront();
                    if (!initCamera()) {
                        openCameraError();
                        return;
                    }

                    startPreview();
                    // The flash icon is hidden for the front camera.
                    iv_light.setVisibility(View.INVISIBLE);
                    iv_camerarotate.setImageResource(com.cyvevex.funny.funny.R.drawable.aliwx_sv_wx_camera_pre);
                    break;
                }
            } else if (cameraInfo.facing == SystemUtil.getCameraFacingBack()) {

                // Currently on the front camera: switch back to the first back-facing one and
                // restore the flash icon only if that camera has a flash.
                if (!removeHolderAndStopPreview(false)) {
                    openCameraError();
                    return;
                }

                cameraPosition = SystemUtil.getCameraFacingBack();
                if (!initCamera()) {
                    openCameraError();
                    return;
                }
                startPreview();
                iv_light.setImageResource(R.drawable.aliwx_sv_wx_shiny_nor);
                if (mHasFlashLight) {
                    iv_light.setVisibility(View.VISIBLE);
                }
                iv_camerarotate.setImageResource(R.drawable.aliwx_sv_wx_camera_nor);
                break;
            }
        }
    }

    //回删
    private void click_delete_last_clip() {
        // After a click the CheckBox has already toggled: checked means the first step (select),
        // unchecked means the confirm step (delete).
        if (btn_delete_last_clip.isChecked()) {
            mRecorderTimeline.stopAnim();
            mClipManager.setLastClipSelected(true);
            setDeleteSelectedContent();
        } else {
            IMCommitManager.commitClick(IMCommitManager.getActivityPageName(TGXRecordVideoActivity.this),
                    "Video_DeleteLast");
            delete_last_clip();
            setDeleteNoneSelectedContent();
        }
    }
    /**
     * The button label becomes the delete-confirm text in the remove color.
     */
    private void setDeleteSelectedContent() {
        if (btn_delete_last_clip != null) {
            btn_delete_last_clip.setText("删除");
            btn_delete_last_clip.setTextColor(getResources().getColor(R.color.imrecorder_remove_clip));
        }
    }

    /**
     * Puts back the normal "回删" label and gray text.
     */
    private void setDeleteNoneSelectedContent() {
        if (btn_delete_last_clip != null) {
            btn_delete_last_clip.setText("回删");
            btn_delete_last_clip.setTextColor(getResources().getColor(R.color.gray_f2));
        }
    }


    /**
     * Shared by the manual delete and by stopRecord when it drops a too-short clip.
     */
    private void delete_last_clip() {

        // The clip leaves the model and its index is freed; its file stays and the next recording
        // overwrites it.
        mClipManager.removeLastClip();

        // 片段序号回退一位
        mVideoIndex--;

        // No clips remain, so the delete button hides and the record ring returns to its idle
        // drawables.
        if (mVideoIndex <= 0) {
            btn_delete_last_clip.setVisibility(View.GONE);
            iv_Recorderbg.setBackgroundResource(com.cyvevex.funny.funny.R.drawable.aliwx_sv_recorder_ovalbg_stroke);
            iv_Recorder
                    .setBackgroundResource(com.cyvevex.funny.funny.R.drawable.aliwx_sv_recorder_record_ovalbg);
        }


        // The record button is disabled and dimmed while the total still sits at the maximum.
        if (mClipManager.isMaxDurationReached()) {
            iv_Recorder.setEnabled(false);
            iv_Recorder.setAlpha(0.5f);
            iv_Recorderbg.setAlpha(0.5f);
        } else {
            iv_Recorder.setEnabled(true);
            iv_Recorder.setAlpha(1f);
            iv_Recorderbg.setAlpha(1f);
        }

        // Stop then start restarts the timeline animation from its current state.
        mRecorderTimeline.stopAnim();
        mRecorderTimeline.startAnim();

        if (mClipManager.isMinDurationReached()) {
            iv_ok.setVisibility(View.VISIBLE);
            iv_ok.setAlpha(1f);
            iv_ok.setTextColor(getResources().getColor(R.color.gray_f2));
        } else {
            iv_ok.setVisibility(View.VISIBLE);
            iv_ok.setAlpha(1f);
            iv_ok.setTextColor(getResources().getColor(R.color.gray_f2));
        }

        // An empty ClipManager disables and dims the delete button.
        btn_delete_last_clip.setEnabled(mClipManager.isUnEmpty());
        if (mClipManager.isEmpty()) {
            btn_delete_last_clip.setAlpha(0.5f);
        } else {
            btn_delete_last_clip.setAlpha(1f);
        }

        // Refreshes the label with the total after deletion.
        setRecordTime();
    }
    /**
     * Merges the clips, copies the merged video and its JPEG to their final paths, and returns
     * them as the activity result.
     */
    private void toIMPlayRecordVideoActivity() {
        // Below 3000 ms of clips the user only gets a centered toast and stays on this screen.
        if (mClipManager.getDuration() < 3000) {
            Toast toast = Toast.makeText(TGXRecordVideoActivity.this,"录制时长不能小于3秒钟",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        } else {
            // The progress overlay stays up during the merge, and onKeyDown ignores Back while it
            // is shown.
            showIcon();
            showProgressDialog();
            // Merging and copying run on a new thread; UI changes happen only in the Runnable
            // posted back to the main handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads temp_0 to temp_(mVideoIndex-1), e.g. index 3 gives three inputs. The
                    // thread reads the shared counter as it stands when it starts.
                    String input[] = new String[mVideoIndex];
                    for (int i = 0; i < mVideoIndex; i++) {
                        input[i] = mTaoMediaRecorder.getFileDir() + File.separator + "temp_" + i + ".mp4";
                    }

                    // merge videos
                    String mergedVideoPath  = mTaoMediaRecorder.getFileDir()+File.separator+"temp_output.mp4";
                    // Deletes the old merge result first, so a file left from a previous run is
                    // not reused.
                    FileUtils.deleteFile(mergedVideoPath);
                    // Sets the merged file as the recorder's output, then asks the recorder for
                    // its JPEG file.
                    MediaEncoderMgr.mergeMp4Files(input, mergedVideoPath);
                    mTaoMediaRecorder.setOutputFile("temp_output.mp4");
                    /* jpg */
                    final String tempJpgPath = mTaoMediaRecorder.getJpegFile();
                    // The 32 hex digits of a dash-free random UUID give the cover image a unique
                    // name under funny/img.
                    String UUIDString = UUID.randomUUID().toString().replaceAll("-","");

                    final String targetVideoPath = com.cyvevex.funny.funny.picture_select.model.util.FileUtils.createCameraFile(mContext,2).getPath();
                    final String targetJpgPath = Environment.getExternalStorageDirectory() + "/funny/" + "img" + File.separator+ UUIDString + "_output.jpg";

                    // Copies the cover image and the merged video from the recorder directory to
                    // their final paths.
                    FileUtils.copyFile(tempJpgPath, targetJpgPath);
                    FileUtils.copyFile(mergedVideoPath, targetVideoPath);

                    // Posted to the main looper, so it still runs if onDestroy has already nulled
                    // the handler.
                    getSafeHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();

                            // Size in bytes of the copied video, cast to int, or 0 when the target
                            // is not a regular file.
                            int size = 0;
                            if (targetVideoPath != null && new File(targetVideoPath).isFile()) {
                                File file = new File(targetVideoPath);
                                size = (int) file.length();
                            }
                            Log.d("videoSize","getDuration:"+mClipManager.getDuration());
                            //录制时长小于3秒，提示错误
                            int totaltime = mClipManager.getDuration();
                            // Repeats the 3 s check on the main thread before setting any result.
                            if (totaltime < 3000) {
                                Toast toast = Toast.makeText(TGXRecordVideoActivity.this,"录制时长不能小于3秒钟",Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                            } else {

                                //录制时长
                                mFormatBuilder.setLength(0);
                                String stime = mFormatter.format("%d.%d 秒", totaltime / 1000, (totaltime / 100) % 10).toString();
                                tv_recordtime.setText(stime);

                                // Extras: the target video path, the cover path, the formatted
                                // duration such as "12.3 秒", and the size in bytes.
                                Intent intent = new Intent();
                                intent.putExtra("videoPath", targetVideoPath);
                                intent.putExtra("framePicPath", targetJpgPath);
                                intent.putExtra("videoDuration", stime);
                                intent.putExtra("videoSize", size);

                                // The result goes back to whoever started this activity, and the
                                // screen closes.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
                }
            }).start();
        }
    }
    /**
     * Request code 101 with RESULT_OK has its data forwarded as this activity's own result before
     * finishing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (101 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * With no clips it exits at once; otherwise it asks the user, and confirming deletes the temp
     * clips before leaving.
     */
    private void pressback() {
        //录制过程不允许点击任何点击事件
        if (isVideoRecording) {
            return;
        }
        // Nothing recorded, so nothing needs to be discarded.
        if (mClipManager.isEmpty()) {
            // Opens PublishActivity unless the caller passed backType "finish".
            if(!"finish".equals(backType)){
                startActivity(new Intent(TGXRecordVideoActivity.this,PublishActivity.class));
            }
            finish();
        } else {

            // mType chooses which dialog style shows the same quit question.
            if (mType == 0) {
                WxAlertDialog.Builder newDialog = new WxAlertDialog.Builder(this);
                newDialog
                        .setMessage(
                                getResources()
                                        .getString(
                                                com.cyvevex.funny.funny.R.string.imrecorder_dlg_record_quit_message))
                        .setCancelable(false)
                        .setPositiveButton(com.cyvevex.funny.funny.R.string.taorecorder_dlg_record_quit_confirm,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        dialog.dismiss();
                                        // Confirming clears the recorder's temporary files and
                                        // then leaves for PublishActivity.
                                        FileUtils
                                                .clearTempFiles(mTaoMediaRecorder.getFileDir());
                                        startActivity(new Intent(TGXRecordVideoActivity.this,PublishActivity.class));
                                        finish();
                                    }
                                })
                        .setNegativeButton(com.cyvevex.funny.funny.R.string.taorecorder_dlg_record_quit_cancel,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        dialog.dismiss();
                                    }

                                });
                AlertDialog dialog = newDialog.create();
                dialog.show();

            } else {
                // Here the left button confirms quitting and the right button only closes the
                // dialog.
                final NewDialog newDialog = new NewDialog(TGXRecordVideoActivity.this);
                newDialog.setLeftMsg(getString(com.cyvevex.funny.funny.R.string.taorecorder_dlg_record_quit_confirm));
                newDialog.setRightMsg(getString(com.cyvevex.funny.funny.R.string.taorecorder_dlg_record_quit_cancel));
                newDialog.setMsg(getString(com.cyvevex.funny.funny.R.string.imrecorder_dlg_record_quit_message));
                newDialog.setRightMsgListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newDialog.dismiss();
                    }
                });
                newDialog.setLeftMsgListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newDialog.dismiss();

                        FileUtils
                                .clearTempFiles(mTaoMediaRecorder.getFileDir());
                        startActivity(new Intent(TGXRecordVideoActivity.this,PublishActivity.class));
                        finish();
                    }
                });
                newDialog.show();
            }
        }
    }

    /**
     * Back is always consumed, and pressback runs only while the merge overlay is hidden.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mProgressDialogView == null || !mProgressDialogView.isShown()) {
                pressback();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 获取音频焦点
     */
    private void requestAudioFocus() {
        // Asks for lasting focus on the music stream; the result is not checked.
        mAudioManager.requestAudioFocus(mAudioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 释放音频焦点
     */
    private void abandonAudioFocus() {
        // Guard in case onCreate finished early, before the audio manager was set.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * A non-null listener is needed to request and later give back focus; it ignores focus
     * changes.
     */
    private final OnAudioFocusChangeListener mAudioFocusListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Fits the preview view to the frame size, assuming 480-based scaling and a 640 x 480 preview
     * turned 90 degrees.
     */
    @Override
    public void onSizeChanged(View view, int w, int h, int oldw, int oldh) {
        // Example: a 1080 x 1080 frame gives scale_x = scale_y = 1080 / 480 = 2.25.
        float scale_x = w / (float)(480);
        float scale_y = h / (float)(480);
        // A zero width or height from layout would give a zero-sized view, so it is skipped.
        if (scale_x == 0 || scale_y == 0) {
            return;
        }

        // 预览画面旋转角度
        short rotation = 90;
        // Fixed values: these ignore the size chosen in setupPreviewSize.
        short preview_width = 640;
        short preview_height = 480;
        int surface_width;
        int surface_height;

        // 旋转 90/270 度时宽高互换
        switch (rotation) {
            // A rotation of 90 swaps the sides: 640 x 480 becomes 480 x 640, so the view above
            // gets 1080 x 1440.
            case 90:
            case 270:
                surface_width = preview_height;
                surface_height = preview_width;
                break;
            default:
                surface_width = preview_width;
                surface_height = preview_height;
                break;
        }

        // Pinned to the top left with no margins; any part taller than the frame goes below its
        // edge.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCameraPreview
                .getLayoutParams();
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.width = (int) (surface_width * scale_x);
        lp.height = (int) (surface_height * scale_y);

        lp.setMargins(0, 0, 0, 0);
        mCameraPreview.setLayoutParams(lp);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process can get it.
     */
    private void sendErrorBroadcast() {
        Intent intent = new Intent("com.taobao.taorecorder.action.error_action");
        intent.putExtra("errorCode", "2002");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The progress dialog is an overlay view inside this layout, not a separate Dialog window.
     */
    private void initProgressDialog() {

        mProgressDialogView = findViewById(com.cyvevex.funny.funny.R.id.view_dialog);

        // The 2 dp ring width becomes pixels for the white circular drawable.
        int ringWidth = DensityUtil.dip2px(this, 2);
        mProgressDrawable = new CircularProgressDrawable(0xffffffff, ringWidth);

        mProgressView = (ImageView) findViewById(com.cyvevex.funny.funny.R.id.taorecorder_uik_circularProgress);
        mProgressTextView = (TextView) findViewById(com.cyvevex.funny.funny.R.id.taorecorder_uik_progressText);

        mProgressView.setImageDrawable(mProgressDrawable);
        mProgressTextView.setText(getString(com.cyvevex.funny.funny.R.string.taorecorder_doing));
    }

    /**
     * The isShown check prevents starting the spinner twice.
     */
    private void showProgressDialog() {
        if (mProgressDialogView != null && !mProgressDialogView.isShown()) {
            mProgressDrawable.start();
            mProgressDialogView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay and stops the spinner drawable.
     */
    private void dismissProgressDialog() {
        if (mProgressDialogView != null && mProgressDialogView.isShown()) {
            mProgressDialogView.setVisibility(View.GONE);
            mProgressDrawable.stop();
        }
    }

    /**
     * Recording hides the back, flash and rotate buttons so the camera cannot change mid-clip.
     */
    private void hideIcon() {
        iv_back.setVisibility(View.INVISIBLE);
        iv_light.setVisibility(View.INVISIBLE);
        iv_camerarotate.setVisibility(View.INVISIBLE);
        btn_delete_last_clip.setAlpha(0.5f);
        iv_ok.setAlpha(1f);
        iv_ok.setTextColor(getResources().getColor(R.color.gray_f2));
    }

    /**
     * After recording, the flash icon returns only for a back camera that has a flash.
     */
    private void showIcon() {
        iv_back.setVisibility(View.VISIBLE);
        iv_camerarotate.setVisibility(View.VISIBLE);
        btn_delete_last_clip.setAlpha(1f);
        if (mClipManager.isMinDurationReached()) {
            iv_ok.setAlpha(1f);
            iv_ok.setTextColor(getResources().getColor(R.color.gray_f2));
        } else {
            iv_ok.setAlpha(1f);
            iv_ok.setTextColor(getResources().getColor(R.color.gray_f2));
        }
        // The icons follow the current facing so they match rotateCamera's last switch.
        if (cameraPosition == SystemUtil.getCameraFacingBack()) {
            if (mHasFlashLight) {
                iv_light.setVisibility(View.VISIBLE);
            }
            iv_camerarotate.setImageResource(R.drawable.aliwx_sv_wx_camera_nor);
        } else {
            iv_light.setVisibility(View.INVISIBLE);
            iv_camerarotate.setImageResource(com.cyvevex.funny.funny.R.drawable.aliwx_sv_wx_camera_pre);
        }
    }

    /**
     * A new clip cancels any delete selection and disables delete until stopRecord enables it
     * again.
     */
    private void resetRecorderState() {
        hideIcon();
        btn_delete_last_clip.setChecked(false);
        btn_delete_last_clip.setEnabled(false);
        mClipManager.setLastClipSelected(false);
    }

    /**
     * Decides press type by timing: a hold of 250 ms starts recording through mLongPressRunnable,
     * and lifting then stops it.
     */
    private final OnTouchListener Recorder_OnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getActionMasked keeps ACTION_DOWN and ACTION_UP matched even when a pointer index is
            // packed into the action.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Tap mode only: a new press while recording stops the clip and skips the
                    // long-press timer.
                    if (!isUserPress) {
                        // 点击录制模式下，录制中再次按下即停止录制
                        if (isVideoRecording && enableClickRecord && 1 == mVideoType) {
                            stopRecord();
                            break;
                        }
                        isUserPress = true;
                    }
                    // If the finger stays down 250 ms, mLongPressRunnable starts the recording.
                    getSafeHandler().postDelayed(mLongPressRunnable, 250);
                    break;
                // UP and CANCEL are handled the same, so a gesture taken by the parent still stops
                // a long-press recording.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Removing the pending runnable makes a short tap never start a long-press
                    // recording.
                    if (isUserPress) {
                        getSafeHandler().removeCallbacks(mLongPressRunnable);
                        // A short tap starts recording only in tap mode; with no recorder the
                        // screen reports a failure and closes.
                        if (isLongPress) {
                            if (isVideoRecording) {
                                stopRecord();
                            }
                        } else if (!isVideoRecording && mTaoMediaRecorder != null
                                && mTaoMediaRecorder.canStartRecord() && enableClickRecord
                                && 1 == mVideoType) {
                            startRecord();
                        } else if (mTaoMediaRecorder == null) {
                            recordError();
                        }
                    }
                    // Both flags are cleared on every release, ready for the next gesture.
                    isUserPress = false;
                    isLongPress = false;
                    break;

                default:
                    break;

            }
            return true;
        }
    };

    // 长按触发动作事件
    private Runnable mLongPressRunnable = new Runnable() {

        // Fires 250 ms after touch-down if the touch handler did not cancel it.
        @Override
        public void run() {
            // Starts only when idle and the recorder accepts a start; otherwise it does nothing,
            // unless no recorder exists, which closes the screen.
            if (!isVideoRecording && mTaoMediaRecorder != null
                    && mTaoMediaRecorder.canStartRecord()) {
                isLongPress = true;
                startRecord();
            } else if (mTaoMediaRecorder == null) {
                recordError();
            }
        }

    };

}
