/*
 * Covers 我的钱包 opened from the Me tab and the screens it starts, against a StandInServer answering
 * the wallet and list requests. setUp logs in and answers getMyInfo and getWallet, with a balance
 * of 200.5 and 120 points. fromMeTab, click and started turn taps into the intents of started
 * screens; each is built by hand with Robolectric. OutMoneyActivityTest also calls these three
 * helpers. pickDate drives the date dialog's wheels for the date-range test, and the other tests
 * check list rows, stored wallet values and the request sent when points are exchanged.
 */
package com.cyvevex.funny.funny.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.Waits;
import com.cyvevex.funny.funny.server.ServerRsa;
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
import org.robolectric.shadows.ShadowToast;

import static com.cyvevex.funny.funny.Screens.json;
import static com.cyvevex.funny.funny.Screens.main;
import static com.cyvevex.funny.funny.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的钱包 from the Me tab: balance and rates, the bills, the point income and exchanging points. */
@RunWith(RobolectricTestRunner.class)
public class MoneyBagActivityTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        System.setProperty(ServerUrl.PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        SPUtils.setLoginStatus(true, app);
        // An empty profile reply, so the getMyInfo request of the screens opened from the Me tab
        // gets an answer.
        server.reply("/m/u/getMyInfo", "{\"status\":1,\"data\":{}}");
        // Wallet values the tests later find on screen, in SPUtils and in extras: balance 200.5,
        // 120 points, rates 90 and 95 and a mobile number.
        server.reply("/m/w/getWallet", json("{'status':1,'data':{'money':'200.5','point':'120','smile_rate':'90',"
                + "'money_rate':'95','mobile':'13800000000'}}"));
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrl.PROPERTY);
        server.stop();
    }

    /** taps an entry of the Me tab and gives the Intent it starts */
    static Intent fromMeTab(int entry) throws Exception {
        final MainActivity main = main();
        main.findViewById(R.id.main_me_layout).performClick();
        Waits.until(() -> {
            Fragment me = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
            return me != null && me.getView() != null && me.getView().findViewById(entry) != null;
        });
        main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout).getView().findViewById(entry).performClick();
        return started(main);
    }

    /**
     * Taps a view on an activity and returns the intent of the screen it starts, via started.
     */
    static Intent click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return started(activity);
    }

    /** the next screen started (MainActivity's permission request, which names no screen, is passed over) */
    static Intent started(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        Waits.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /**
     * Opens the wallet from the Me tab and waits until the balance text reads 200.5, which shows
     * the getWallet reply has been applied.
     */
    private MoneyBagActivity wallet() throws Exception {
        Intent intent = fromMeTab(R.id.my_qb_lay);
        assertEquals(MoneyBagActivity.class.getName(), intent.getComponent().getClassName());
        final MoneyBagActivity bag = Robolectric.buildActivity(MoneyBagActivity.class, intent).setup().get();
        Waits.until(() -> "200.5".equals(text(bag, R.id.bag_money)));
        return bag;
    }

    /**
     * Reads a cell from the visible child at position, so the row must already be laid out on
     * screen.
     */
    private static String row(ListView list, int position, int cell) {
        return ((TextView) list.getChildAt(position).findViewById(cell)).getText().toString();
    }

    @Test
    public void walletShowsAndKeepsTheBalanceAndOpensItsEntries() throws Exception {
        MoneyBagActivity bag = wallet();
        assertEquals("积分：120", text(bag, R.id.bag_point));
        // Besides showing them, the wallet keeps the balance, both rates and the mobile in
        // SPUtils.
        assertEquals("200.5", SPUtils.getMoneyYuE(app));
        assertEquals("90", SPUtils.getSmileExchangeRate(app));
        assertEquals("95", SPUtils.getMoneyExchangeRate(app));
        assertEquals("13800000000", SPUtils.getMoneyMobile(app));

        Intent out = click(bag, R.id.bag_out);
        assertEquals(OutMoneyActivity.class.getName(), out.getComponent().getClassName());
        // The withdraw screen gets the balance as a double extra, while the income screen gets the
        // points as the string "120".
        assertEquals(200.5, out.getDoubleExtra("money", 0), 0);
        Intent income = click(bag, R.id.bag_income);
        assertEquals(InComeActivity.class.getName(), income.getComponent().getClassName());
        assertEquals("120", income.getStringExtra("point"));
        assertEquals(BillListActivity.class.getName(), click(bag, R.id.bag_bill).getComponent().getClassName());
        assertEquals(SmileBillActivity.class.getName(), click(bag, R.id.bag_point_bill).getComponent().getClassName());
        assertEquals(PayPwModifyActivity.class.getName(), click(bag, R.id.bag_pay_pw).getComponent().getClassName());
    }

    /** the wallet bill and the point income send a picked range as yyyy-MM-dd, also in October to December */
    @Test
    public void billAndIncomeSendTheirDateRangeWithTwoDigitDays() throws Exception {
        // One empty page with nextPage 0 answers both list requests, so the screens load nothing
        // while only their date query is checked.
        String empty = "{\"status\":1,\"data\":{\"nextPage\":0,\"dataList\":[]}}";
        server.reply("/m/w/bill_list", empty);
        server.reply("/m/w/point_earn_list", empty);
        MoneyBagActivity bag = wallet();
        sendsTwoDigitDays(bag, R.id.bag_bill, BillListActivity.class, "/m/w/bill_list");
        sendsTwoDigitDays(bag, R.id.bag_income, InComeActivity.class, "/m/w/point_earn_list");
    }

    /**
     * Opens a list screen from the wallet, picks the same day for start and end, taps search and
     * checks the dates sent in the query.
     */
    private <T extends Activity> void sendsTwoDigitDays(MoneyBagActivity bag, int entry, Class<T> screen, final String path) throws Exception {
        Intent intent = click(bag, entry);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T bills = Robolectric.buildActivity(screen, intent).setup().get();
        // the end's month wheel offers December once the end is in a past year
        pickDate(bills, R.id.last_day, 2016, 0, 0);
        // The end's year is set on its own first, so its month wheel offers December before month
        // 12 and day 1 are picked.
        pickDate(bills, R.id.last_day, 0, 12, 1);
        pickDate(bills, R.id.first_day, 0, 12, 1);
        // The label shows the day unpadded as 1, while the request pads it to 01.
        assertEquals("2016-12-1", text(bills, R.id.first_day));
        // Requests made while the screen loaded are cleared, so lastRequest sees only the one sent
        // by the search.
        server.clearRequests();
        bills.findViewById(R.id.btn_search).performClick();
        Waits.until(() -> server.lastRequest(path) != null);
        // The start goes out as the day's first second and the end as its last, both in yyyy-MM-dd
        // HH:mm:ss.
        assertEquals("2016-12-01 00:00:00", server.lastRequest(path).query.get("start_date"));
        assertEquals("2016-12-01 23:59:59", server.lastRequest(path).query.get("end_date"));
    }

    /** taps a date label, turns the dialog's wheels (0 leaves a wheel as it is) and confirms */
    private static void pickDate(Activity activity, int label, int year, int month, int day) {
        activity.findViewById(label).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int[] ids = {R.id.picker_one, R.id.picker_two, R.id.picker_three};
        int[] values = {year, month, day};
        for (int i = 0; i < 3; i++) {
            if (values[i] != 0) {
                NumberPicker picker = (NumberPicker) dialog.findViewById(ids[i]);
                int old = picker.getValue();
                picker.setValue(values[i]);
                // NumberPicker.setValue does not notify its listener, so the shadow's listener is
                // called by hand to make the dialog react as to a real turn.
                shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, values[i]);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the positive button before the caller
        // reads the label.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pointSpendingBillAndExchangeBillShowTheirRows() throws Exception {
        // The first spending row has a title and 20 points, shown as 20点; the second has none, so
        // its title falls back to the string smile_point_out.
        server.reply("/m/w/point_pay_list", json("{'status':1,'data':{'nextPage':0,'dataList':["
                + "{'title':'买道具','point':'20','create_at':'2026-12-01'},{'point':'5','create_at':'2026-12-02'}]}}"));
        // Exchange rows get their title from the points, as in 兑换100点, and their amount from the
        // money, as in ￥4.5.
        server.reply("/m/w/point_convert_list", json("{'status':1,'data':{'nextPage':0,'dataList':["
                + "{'point':'100','money':'9','create_at':'2026-12-03'},{'point':'50','money':'4.5','create_at':'2026-12-04'}]}}"));
        // The income screen asks for its earnings list when it opens, so that path gets an empty
        // page here.
        server.reply("/m/w/point_earn_list", "{\"status\":1,\"data\":{\"nextPage\":0,\"dataList\":[]}}");
        MoneyBagActivity bag = wallet();

        SmileBillActivity spent = Robolectric.buildActivity(SmileBillActivity.class, click(bag, R.id.bag_point_bill)).setup().get();
        final ListView spentList = (ListView) spent.findViewById(R.id.listview);
        Waits.until(() -> spentList.getChildCount() == 2);
        assertEquals("买道具", row(spentList, 0, R.id.bill_title));
        assertEquals("20点", row(spentList, 0, R.id.bill_amount));
        assertEquals(app.getString(R.string.smile_point_out), row(spentList, 1, R.id.bill_title));

        InComeActivity income = Robolectric.buildActivity(InComeActivity.class, click(bag, R.id.bag_income)).setup().get();
        // On the income screen the base_publish view opens the exchange bill.
        Intent toExchangeBill = click(income, R.id.base_publish);
        SmileExchangeBillActivity exchanged = Robolectric.buildActivity(SmileExchangeBillActivity.class, toExchangeBill).setup().get();
        final ListView exchangedList = (ListView) exchanged.findViewById(R.id.listview);
        Waits.until(() -> exchangedList.getChildCount() == 2);
        assertEquals("兑换100点", row(exchangedList, 0, R.id.bill_title));
        assertEquals("￥4.5", row(exchangedList, 1, R.id.bill_amount));
        assertEquals("2026-12-04", row(exchangedList, 1, R.id.bill_time));
    }

    @Test
    public void exchangePointsIntoMoney() throws Exception {
        // The income screen's earnings list is answered empty, and point_convert answers success
        // for the exchange.
        server.reply("/m/w/point_earn_list", "{\"status\":1,\"data\":{\"nextPage\":0,\"dataList\":[]}}");
        server.reply("/m/w/point_convert", "{\"status\":1,\"info\":\"ok\"}");
        MoneyBagActivity bag = wallet();
        InComeActivity income = Robolectric.buildActivity(InComeActivity.class, click(bag, R.id.bag_income)).setup().get();
        assertEquals("120", text(income, R.id.tv_account_no));
        Intent toExchange = click(income, R.id.btn_inter);
        assertEquals("120", toExchange.getStringExtra("point"));
        ExchangeSmileActivity exchange = Robolectric.buildActivity(ExchangeSmileActivity.class, toExchange).setup().get();
        assertEquals("120点", text(exchange, R.id.tv_sum));
        // The hint follows the stored smile_rate of 90: 90% goes to smiles and the other 10% is
        // the fee.
        assertEquals("兑换时 90% 计入笑脸，10% 为手续费", text(exchange, R.id.tv_hint));

        ((EditText) exchange.findViewById(R.id.et_money_output)).setText("100");
        // The received amount updates as the field changes, reading ￥9.0 for 100 points.
        assertEquals("￥9.0", text(exchange, R.id.tv_money_output));
        ((EditText) exchange.findViewById(R.id.et_pw_input)).setText("123456");
        exchange.findViewById(R.id.push).performClick();
        Waits.until(() -> server.lastRequest("/m/w/point_convert") != null);
        assertEquals("100", server.lastRequest("/m/w/point_convert").form.get("point_num"));
        // The pay password is not sent as typed; ServerRsa.decrypt must recover the 123456 from
        // the pay_pwd field.
        assertEquals("123456", ServerRsa.decrypt(server.lastRequest("/m/w/point_convert").form.get("pay_pwd")));
        // After a successful exchange the screen goes back to the wallet and shows the
        // exchange_success toast.
        assertEquals(MoneyBagActivity.class.getName(), started(exchange).getComponent().getClassName());
        assertEquals(app.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
    }
}
