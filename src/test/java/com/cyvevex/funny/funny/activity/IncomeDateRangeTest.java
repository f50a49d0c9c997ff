package com.cyvevex.funny.funny.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.server.StandInServer;
import com.cyvevex.funny.funny.utils.SPUtils;
import com.cyvevex.funny.funny.utils.ServerUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smile-point income: an end date picked before the start date moves the start to six days
 * before the end, and the search asks for that range.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeDateRangeTest {

    /**
     * A successful list reply with no rows and nextPage 0.
     */
    private static final String EMPTY = "{\"status\":1,\"data\":{\"nextPage\":0,\"dataList\":[]}}";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        SPUtils.setLoginStatus(true, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    @Test
    public void endBeforeStartMovesTheStartSixDaysBack() throws Exception {
        server.reply("/m/w/point_earn_list", EMPTY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InComeActivity.class).putExtra("point", "100");
        InComeActivity income = Robolectric.buildActivity(InComeActivity.class, intent).setup().get();
        // The screen's first load must be recorded before the dialog is used.
        Waits.until(() -> server.lastRequest("/m/w/point_earn_list") != null);

        income.findViewById(R.id.last_day).performClick();
        // The dialog that last_day just opened is the latest alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks an end date of 2016-01-01.
        pick(dialog, R.id.picker_one, 2016);
        pick(dialog, R.id.picker_two, 1);
        pick(dialog, R.id.picker_three, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted to the main looper before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The end date is earlier than the start date, so the start becomes six days before the
        // end: 2016-01-01 minus 6 days is 2015-12-26.
        assertEquals("2015-12-26", ((TextView) income.findViewById(R.id.first_day)).getText().toString());
        // Dropped so that lastRequest sees only the search's request.
        server.clearRequests();
        income.findViewById(R.id.btn_search).performClick();
        Waits.until(() -> server.lastRequest("/m/w/point_earn_list") != null);
        // The start date is sent with a midnight time.
        assertEquals("2015-12-26 00:00:00", server.lastRequest("/m/w/point_earn_list").query.get("start_date"));
    }

    /** in an earlier year the end date may be any day of the month that is this month now */
    @Test
    public void anEarlierEndYearOffersTheDaysAfterToday() throws Exception {
        server.reply("/m/w/point_earn_list", EMPTY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InComeActivity.class).putExtra("point", "100");
        InComeActivity income = Robolectric.buildActivity(InComeActivity.class, intent).setup().get();
        Waits.until(() -> server.lastRequest("/m/w/point_earn_list") != null);

        // The same month one year back; days is its length, so a non-leap February gives 28.
        java.util.Calendar lastYear = java.util.Calendar.getInstance();
        lastYear.add(java.util.Calendar.YEAR, -1);
        int days = lastYear.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        income.findViewById(R.id.last_day).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        pick(dialog, R.id.picker_one, lastYear.get(java.util.Calendar.YEAR));
        // Choosing the earlier year sets the day picker's maximum to that month's full length.
        assertEquals(days, ((NumberPicker) dialog.findViewById(R.id.picker_three)).getMaxValue());
        pick(dialog, R.id.picker_three, days);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        server.clearRequests();
        income.findViewById(R.id.btn_search).performClick();
        Waits.until(() -> server.lastRequest("/m/w/point_earn_list") != null);
        // MONTH is zero-based, hence +1; %02d pads the month and day to two digits.
        String month = String.format("%d-%02d-%02d", lastYear.get(java.util.Calendar.YEAR), lastYear.get(java.util.Calendar.MONTH) + 1, days);
        // Checked by prefix, since end_date may carry a time after the date.
        assertTrue(server.lastRequest("/m/w/point_earn_list").query.get("end_date").startsWith(month));
    }

    /**
     * NumberPicker.setValue does not notify its listener, so pick calls the shadow's listener with
     * the old and new values, as a user scroll would.
     */
    private static void pick(AlertDialog dialog, int id, int value) {
        NumberPicker picker = (NumberPicker) dialog.findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }
}
