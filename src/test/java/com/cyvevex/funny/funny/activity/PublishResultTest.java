/*
 * Checks how MainActivity handles ShowProgressDialogEvent posted on the default EventBus once a
 * video upload ends. Draft rows are inserted for user "7" through MyDataBaseUtils. A failure event
 * for one path moves that draft into the list queried with 2, and a success event moves another
 * into the list queried with 1. MainActivity must be set up before the events are posted, and it
 * is torn down at the end.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Application;
import android.content.Intent;

import com.cyvevex.funny.funny.event.ShowProgressDialogEvent;
import com.cyvevex.funny.funny.model.database.PubishVideoItem;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;

/** The end of a video upload marks the drafts being sent as published, or as failed so they can be sent again. */
@RunWith(RobolectricTestRunner.class)
public class PublishResultTest {

    @Test
    public void uploadResultMarksTheDraftsBeingSent() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setUserId("7", app);
        // MainActivity is what handles the posted events, so it is set up first and kept as a
        // controller to destroy it afterwards.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();

        MyDataBaseUtils.insertVideoData(new PubishVideoItem(null, "7", 0, "/v/a.mp4", "1", "", ""));
        // The false flag marks a failed upload of "/v/a.mp4"; afterwards exactly one draft of user
        // "7" is in state 2.
        EventBus.getDefault().post(new ShowProgressDialogEvent(false, "", "/v/a.mp4", "", "上传失败"));
        assertEquals(1, MyDataBaseUtils.queryVideoDataList("7", 2).size());

        MyDataBaseUtils.insertVideoData(new PubishVideoItem(null, "7", 0, "/v/b.mp4", "2", "", ""));
        // The true flag with id "9" marks success for "/v/b.mp4"; the first draft in state 1 is
        // then that path.
        EventBus.getDefault().post(new ShowProgressDialogEvent(true, "9", "/v/b.mp4", "", "发布成功"));
        assertEquals("/v/b.mp4", MyDataBaseUtils.queryVideoDataList("7", 1).get(0).getVideoPath());
        // Ends MainActivity's lifecycle once the checks are done.
        main.pause().stop().destroy();
    }
}
