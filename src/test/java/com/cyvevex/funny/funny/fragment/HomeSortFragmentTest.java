/*
 * Checks that a failed category load is offered again once MainActivity comes back to the front. A
 * local StandInServer answers the category request with an error, and MainActivity is started with
 * only the 分类 tab stored. After one failed request, the activity is paused and resumed. The test
 * finds the dialog by its 重新加载 button, clicks it and waits for a second request to reach the
 * server.
 */
package com.cyvevex.funny.funny.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.model.database.DataMenu;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.cyvevex.funny.funny.Screens.inFlight;
import static org.junit.Assert.assertNotNull;

/**
 * 分类页：加载失败后回到这一页时弹“网络异常，加载失败”，点“重新加载”再请求一次。
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSortFragmentTest {

    /**
     * Started fresh for each test; setUp points the app's server address at it through the
     * ServerUrl property.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops, so a later test never inherits the URL
        // of a stopped server.
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void failedLoadOffersARetryOnResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the home's tabs as WelcomeActivity stored them: 分类 first
        MyDataBaseUtils.deleteDataMenuLisyt();
        MyDataBaseUtils.insertDataMenu(new DataMenu(null, "分类", "cat_list", "", "fenlei"));
        // Status 500 makes the first category load fail.
        server.reply("/m/i/getCategory", 500, "{}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // Waiting until no call is in flight, and not only for the request count, makes sure the
        // failure has been handled before the pause and resume.
        Waits.until(() -> requests("/m/i/getCategory") == 1 && inFlight() == 0);

        // the user leaves the screen and comes back
        main.pause().resume();
        // Null here means no showing dialog carried the retry button, which the assertion below
        // reports.
        AlertDialog retry = retryDialog();
        assertNotNull("no retry dialog", retry);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A count of exactly 2 shows the retry sent one more request, not several.
        Waits.until(() -> requests("/m/i/getCategory") == 2);
        // Ending the activity here also lets its fragments unregister before the next test.
        main.pause().stop().destroy();
    }

    private AlertDialog retryDialog() {
        // Returns the first showing AlertDialog whose positive button reads 重新加载, so other dialogs
        // that are still open are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && "重新加载".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Counts recorded requests whose path equals the argument exactly; for example, after a single
     * retry "/m/i/getCategory" gives 2.
     */
    private int requests(String path) {
        int n = 0;
        for (StandInServer.Recorded r : server.getRequests()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
