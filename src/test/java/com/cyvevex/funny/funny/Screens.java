package com.cyvevex.funny.funny;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cyvevex.funny.funny.activity.MainActivity;
import com.cyvevex.funny.funny.widget.FunApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps many tests take: MainActivity and its tabs, the next screen, views by id, gestures, JSON pages. */
public class Screens {

    /** MainActivity as the launcher starts it */
    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** taps a tab of MainActivity's bar, then, once the tab shows it, the view id */
    public static void tapOnTab(Activity main, int tab, int id) throws Exception {
        main.findViewById(tab).performClick();
        Waits.until(() -> main.findViewById(id) != null);
        main.findViewById(id).performClick();
    }

    /** taps the Me tab and gives its view, once the tab has one */
    public static View meTab(MainActivity main) throws Exception {
        main.findViewById(R.id.main_me_layout).performClick();
        Waits.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout).getView();
    }

    /** the Intent the Me tab builds for one of its entries */
    public static Intent fromMe(int entry) throws Exception {
        MainActivity main = main();
        View me = meTab(main);
        shadowOf(main).clearNextStartedActivities();
        me.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** the next screen started, past Main's permission request */
    public static Intent started(Activity a) throws Exception {
        Intent[] got = new Intent[1];
        Waits.until(() -> {
            do {
                got[0] = shadowOf(a).getNextStartedActivity();
            } while (got[0] != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(got[0].getAction()));
            return got[0] != null;
        });
        return got[0];
    }

    /** the next screen started, which must be cls, set up */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return next(from, cls, new ArrayList<>());
    }

    /** as next(from, cls); the screen's controller is added to opened */
    public static <T extends Activity> T next(Activity from, Class<T> cls, List<ActivityController<?>> opened) throws Exception {
        Intent intent = started(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(opened, cls, intent);
    }

    /** the screen set up from the intent; its controller is added to opened (to end it after the test) */
    public static <T extends Activity> T open(List<ActivityController<?>> opened, Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void type(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** the resource the ImageView shows */
    public static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** the message of the latest alert dialog, null if none */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** the first view of this kind in the tree, depth first */
    public static <T extends View> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) {
            return kind.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the texts of the TextViews in the tree, depth first */
    public static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** a finger pulling the layout down from its top */
    public static void pullDown(View layout) {
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, 50 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, 650, 0));
    }

    /** a finger swiping the list's row to the left */
    public static void swipeLeft(View list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, right - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, right - 200, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the app's Volley requests not yet answered */
    public static int inFlight() {
        final int[] n = {0};
        FunApplication.mRequestQueue.cancelAll((RequestQueue.RequestFilter) request -> {
            n[0]++;
            return false; // counts them, cancels none
        });
        return n[0];
    }

    /** JSON written with ' for " */
    public static String json(String s) {
        return s.replace('\'', '"');
    }

    /** a page of a list as the server sends it: its rows, and the next page (0 for none) */
    public static String page(int next, String rows) {
        return json("{'status':1,'data':{'nextPage':" + next + ",'dataList':[" + rows + "]}}");
    }

    /** the rows from..to, each the format with # for its number, comma-separated */
    public static String items(String format, int from, int to) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i <= to; i++) {
            rows.append(i > from ? "," : "").append(format.replace("#", String.valueOf(i)));
        }
        return rows.toString();
    }
}
