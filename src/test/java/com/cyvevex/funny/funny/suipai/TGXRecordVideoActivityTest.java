/*
 * Covers the quick-shoot recording flow. setUp mounts storage, adds a camera and grants camera and
 * audio permissions. It then clicks the shoot entry on PublishActivity and builds
 * EditPublish2Activity from the started intent. That editor starts TGXRecordVideoActivity for a
 * result right away, and the test keeps the intent. The tests check the recorder's controls and
 * its minimum clip length. They also check that the result handed back to the editor shows the
 * clip's length, and that the recorder refuses without storage.
 */
package com.cyvevex.funny.funny.suipai;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.EditPublish2Activity;
import com.cyvevex.funny.funny.activity.PublishActivity;
import com.cyvevex.funny.funny.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 随手拍: the chooser opens the editor, which opens the recorder at once; clips come back to the editor. */
@RunWith(RobolectricTestRunner.class)
public class TGXRecordVideoActivityTest {

    /**
     * Kept so a recorder result can be fed back into it with receiveResult.
     */
    private EditPublish2Activity editor;
    /**
     * The intent the editor passed to startActivityForResult, reused to build each recorder and to
     * route its result back.
     */
    private Intent toRecorder;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity chooser = Robolectric.buildActivity(PublishActivity.class).setup().get();
        chooser.findViewById(R.id.publish_suipai).performClick();
        editor = Robolectric.buildActivity(EditPublish2Activity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        // The editor opens the recorder during setup without any click, so the intent is already
        // queued here.
        toRecorder = shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    @Test
    public void controlsShowFromTheStart() {
        Activity recorder = Robolectric.buildActivity(TGXRecordVideoActivity.class, toRecorder).setup().get();
        for (int id : new int[]{R.id.iv_back, R.id.iv_light, R.id.iv_camerarotate}) {
            assertNotNull(((ImageView) recorder.findViewById(id)).getDrawable());
        }
        assertNotNull(recorder.findViewById(R.id.iv_Recorder).getBackground());
        assertNotNull(recorder.findViewById(R.id.iv_Recorderbg).getBackground());
        assertEquals("录制", recorder.findViewById(R.id.iv_Recorderbg).getContentDescription());
        CheckBox delete = recorder.findViewById(R.id.btn_delete_last_clip);
        CheckBox ok = recorder.findViewById(R.id.iv_ok);
        assertNotNull(delete.getButtonDrawable());
        assertEquals("回删", delete.getText().toString());
        assertEquals("完成", ok.getText().toString());
        // checked (the last clip picked for deletion) looks unlike unchecked
        Drawable unchecked = delete.getButtonDrawable().getCurrent();
        delete.setChecked(true);
        assertNotSame(unchecked, delete.getButtonDrawable().getCurrent());
    }

    @Test
    public void shortClipRefusedLongerOneGoesBackToTheEditor() throws Exception {
        TGXRecordVideoActivity recorder = Robolectric.buildActivity(TGXRecordVideoActivity.class, toRecorder).setup().get();
        SurfaceView preview = recorder.findViewById(R.id.camera_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so surfaceCreated is called by hand. The loop runs
        // over a copy in case a callback changes the holder's list while it is iterated.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        View button = recorder.findViewById(R.id.iv_Recorderbg);
        TextView time = recorder.findViewById(R.id.tv_recordtime);

        // Half a second is under the 3-second minimum, so finishing is refused with a toast and
        // the recorder stays open.
        hold(button, time, 0.5f);
        recorder.findViewById(R.id.iv_ok).performClick();
        assertEquals("录制时长不能小于3秒钟", ShadowToast.getTextOfLatestToast());

        // hold waits on the total shown, so recording continues from the refused clip until the
        // total reaches 3 seconds.
        hold(button, time, 3f);
        recorder.findViewById(R.id.iv_ok).performClick();
        Waits.until(recorder::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        String path = result.getStringExtra("videoPath");
        assertTrue(new File(path).length() > 0);
        // videoSize is the recorded file's byte length sent as an int.
        assertEquals(new File(path).length(), result.getIntExtra("videoSize", 0));
        // Only the leading "3." is checked because the total overshoots 3 seconds by however long
        // the polling took.
        assertTrue(result.getStringExtra("videoDuration").startsWith("3."));

        // the device's media reader gives the clip's length in ms
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3200");
        shadowOf(editor).receiveResult(toRecorder, Activity.RESULT_OK, result);
        Waits.until(() -> editor.findViewById(R.id.picture_duration) != null);
        assertEquals("00:03", ((TextView) editor.findViewById(R.id.picture_duration)).getText().toString());
    }

    @Test
    public void withoutStorageTheRecorderRefuses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Only create() runs, since with storage removed the recorder toasts and finishes during
        // onCreate.
        Activity recorder = Robolectric.buildActivity(TGXRecordVideoActivity.class, toRecorder).create().get();
        assertEquals("当前设备不支持录制视频", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.isFinishing());
    }

    /** long-presses the record button until the total shown reaches the seconds given, then lets go */
    private static void hold(View button, TextView time, float seconds) throws Exception {
        // A down event starts recording, and recording lasts until the matching up event below.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Waits.until(() -> {
            // Each poll moves the main looper on by 25 ms, so the recorder's timer keeps updating
            // the label.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            String shown = time.getText().toString();
            // The label is a number, a space, then 秒. For example, "3.1 秒" parses to 3.1, which
            // passes a 3-second hold.
            return shown.endsWith("秒") && Float.parseFloat(shown.split(" ")[0]) >= seconds;
        });
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
