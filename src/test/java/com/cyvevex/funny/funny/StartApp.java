/*
 * Runs the app under Robolectric from launch to the home feed: a StandInServer serving
 * sample/server is started and its URL placed in the ServerUrl.PROPERTY system property for the
 * app to use. run builds each screen from the intent the previous one started, WelcomeActivity
 * then LeadPagerActivity then MainActivity, waiting with Waits.until where network results must
 * arrive, and prints the visible texts of each. It finishes by drawing the home screen to a PNG
 * and asserting that one known post title appears among the feed rows.
 */
package com.cyvevex.funny.funny;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.cyvevex.funny.funny.activity.LeadPagerActivity;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.activity.WelcomeActivity;
import com.cyvevex.funny.funny.fragment.HomeFragment;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, against the stand-in serving sample/server/, walks from the
 * launcher into the home feed as a user would, prints what each screen shows and saves the home
 * screen to target/start-app.png.  Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(new File("sample/server")).start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        try {
            run(server);
        } finally {
            // Cleared and stopped even on failure, so later tests in the same JVM do not reach a
            // stopped server.
            System.clearProperty(ServerUrl.PROPERTY);
            server.stop();
        }
    }

    private void run(StandInServer server) throws Exception {
        System.out.println("stand-in server " + server.getUrl() + " serving sample/server/");

        // the launcher starts WelcomeActivity; it asks for its switches and moves on after a second,
        // by which time (as on a phone) the home menus and the banner flag have come
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, WelcomeActivity.class.getName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Menu rows in the database and the banner flag in SPUtils show that Welcome's requests
        // were answered and stored.
        Waits.until(() -> !MyDataBaseUtils.queryDataMenuList().isEmpty() && SPUtils.isHasBanner(app));
        // Advances the main looper's clock by a second so Welcome's delayed move to the next
        // screen runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("WelcomeActivity asked " + paths(server) + " and opens " + next.getComponent().getShortClassName());

        // first run: the lead pager; swipe to its last page and tap the enter button
        Activity lead = Robolectric.buildActivity(LeadPagerActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) lead.findViewById(R.id.lead_viewpager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Each page is set without animation and the looper idled, so the page is laid out
            // before its texts are printed.
            pager.setCurrentItem(page, false);
            shadowOf(getMainLooper()).idle();
            print("LeadPagerActivity page " + (page + 1), lead.getWindow().getDecorView());
        }
        lead.findViewById(R.id.lead_enter).performClick();
        // The intent the enter button started is used to build MainActivity.
        next = shadowOf(lead).getNextStartedActivity();

        // MainActivity with the home tab; its one-time hint is closed as a user would
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Dialog hint = ShadowDialog.getLatestDialog();
        // The latest dialog may be none or already dismissed, hence both checks.
        if (hint != null && hint.isShowing()) {
            print("dialog", hint.getWindow().getDecorView());
            click(hint.getWindow().getDecorView(), "知道了");
        }
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
        ViewPager tabs = (ViewPager) home.getView().findViewById(R.id.home_channel_show_viewpager);
        final RecyclerView[] feed = new RecyclerView[1];
        Waits.until(() -> {
            // The current tab's fragment may not have its view yet; that counts as not ready, as
            // does a list with fewer than two rows.
            Fragment tab = home.fragments.get(tabs.getCurrentItem());
            feed[0] = tab.getView() == null ? null : (RecyclerView) tab.getView().findViewById(R.id.swipe_target);
            return feed[0] != null && feed[0].getChildCount() > 1;
        });
        // the banner and the post images come through Glide from the stand-in
        View screen = main.getWindow().getDecorView();
        // Waits until every Glide request on screen has completed or failed, so the saved picture
        // includes the images.
        Waits.until(() -> imagesLoaded(screen));
        print("MainActivity", screen);
        System.out.println("home feed rows:");
        List<String> rows = new ArrayList<>();
        // Each row lists its visible texts and then the count of images loaded into it.
        for (int i = 0; i < feed[0].getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(feed[0].getChildAt(i), texts);
            texts.add("images: " + images(feed[0].getChildAt(i)));
            rows.add(String.join(" | ", texts));
            System.out.println("  " + (i + 1) + ". " + rows.get(i));
        }
        System.out.println("requests: " + paths(server));

        // The qualifiers give 360×640 dp at xhdpi, 2 px per dp, so the screen is about 720×1280
        // px; NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-app.png");
        // Creates target/ if the build has not yet done so.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");

        // The rows are the failure message, so a failing run shows what the feed held.
        assertTrue(String.join("\n", rows), String.join("\n", rows).contains("看到这张脸，你笑了吗？"));
    }

    /** the texts of a screen in reading order, one line */
    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println(title + ": " + String.join(" | ", texts));
    }

    private static void texts(View view, List<String> into) {
        // Invisible views, and views wholly outside the window, are skipped with everything inside
        // them, so off-screen pager pages and rows are not printed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** every image Glide was asked for has come (or failed) */
    private static boolean imagesLoaded(View view) {
        // Glide keeps its Request in the ImageView's tag; an ImageView without one does not hold
        // up the wait, and one that failed counts as done.
        if (view instanceof ImageView && view.getTag() instanceof Request) {
            Request request = (Request) view.getTag();
            return request.isComplete() || request.isFailed();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesLoaded(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void click(View view, String text) {
        // Every match is clicked, not just the first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** images Glide has put into this view and those inside it */
    private static int images(View view) {
        // Only completed requests count; failed and pending ones add nothing.
        int count = view instanceof ImageView && view.getTag() instanceof Request && ((Request) view.getTag()).isComplete() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += images(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    private static List<String> paths(StandInServer server) {
        List<String> paths = new ArrayList<>();
        for (StandInServer.Recorded r : server.getRequests()) {
            // Keeps each path once, in order of first request.
            if (!paths.contains(r.path)) {
                paths.add(r.path);
            }
        }
        return paths;
    }
}
