/*
 * Shows a paged list of point-payout records and lets the user filter it by a start and end date
 * chosen in two number-picker dialogs. initView builds the list, pull-to-refresh and a default
 * seven-day range ending today, then onCreate requests page one. getData appends each page to the
 * shared items list and sets nextPage and isGetMore, which the scroll listener reads to fetch the
 * next page once the last row shows. While a dialog is open its picker listeners write the date
 * straight into the year/month/day fields, the Temp fields let Cancel restore them, and only a
 * confirm turns them into the startTime and endTime strings the next search sends. Confirming an
 * end date earlier than the start date moves the start to six days before the end.
 */
package com.cyvevex.funny.funny.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.PointOutBillAdapter;
import com.cyvevex.funny.funny.model.PointOutItem;
import com.cyvevex.funny.funny.model.PointOutList;
import com.cyvevex.funny.funny.model.RequestPointOutData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 积分明细
 */
public class SmileBillActivity extends BaseActivity {

    /**
     * Passed to RequestUtils with each request as its tag.
     */
    private final String TAG = SmileBillActivity.class.getSimpleName();

    // 控件 公用
    private View mView;
    private ListView mListView;
    /**
     * Empty-state layout that DialogUtils.showNoLay switches against the refresh layout according
     * to the item count.
     */
    private RelativeLayout mNoMessagLay;

    private TextView mTvFirst; // 起始时间
    private TextView mTvLast; // 结束时间

    /**
     * Pickers without a 0 belong to the end-date dialog and those ending in 0 to the start-date
     * dialog; each is rebound to freshly inflated views every time its dialog is created.
     */
    private NumberPicker mPickerDay; // 日
    private NumberPicker mPickerMonth; // 月
    private NumberPicker mPickerYear; // 年
    private NumberPicker mPickerDay0; // 日
    private NumberPicker mPickerMonth0; // 月
    private NumberPicker mPickerYear0; // 年

    /**
     * A new builder is made on every click, so these hold only the most recent one.
     */
    private AlertDialog.Builder mDialogFirst; // 开始时间选择
    private AlertDialog.Builder mDialogLast; // 结束时间选择

    // 数据
    private int nextPage = 1; // 下一页
    /**
     * True only after a successful page load and cleared when a load-more starts, so the scroll
     * listener sends at most one request per loaded page; a failed or non-1 status response leaves
     * it false.
     */
    private boolean isGetMore = false; // 是否获取更多

    /**
     * Months here are 1-based, unlike Calendar.MONTH; initView overwrites these defaults before
     * anything reads them.
     */
    private int yearFirst = 2016; // 初始年
    private int monthFirst = 1; // 初始月
    private int dayFirst = 1; // 初始日
    private int yearLast = 2016; // 最后年
    private int monthLast = 1; // 最后月
    private int dayLast = 1; // 最后日

    /**
     * Today's date, captured once in initView; it caps the end-date picker so no future day can be
     * chosen.
     */
    private int yearMax = 0; // 最大年：现在
    private int monthMax = 0; // 最大月：现在
    private int dayMax = 0; // 最大日：现在

    /**
     * Snapshot of the date being edited, taken when a dialog opens, because the picker listeners
     * overwrite the live fields at once and Cancel must put them back. One set serves both dialogs
     * because neither dialog can be dismissed without pressing a button.
     */
    private int yearTemp = 0; // 年中间变量
    private int monthTemp = 0; // 月中间变量
    private int dayTemp = 0; // 日中间变量
    /**
     * Days in February for the picked end year; yearChangedListener sets it and
     * monthChangedListener reads it when month 2 is picked.
     */
    private int fedDays = 28; // 2月最大值（结束日期）
    /**
     * The same value for the start-date dialog, set by its year listener and read by its month
     * listener.
     */
    private int fedDays0 = 28; // 2月最大值（起始日期）

    /**
     * Shared by initView and reset for the seven-day arithmetic; it keeps the time of day from
     * getInstance, which the date fields ignore.
     */
    private Calendar calendar;

    /**
     * Null until the start dialog is confirmed or reset runs; getData leaves empty values out of
     * the query, so the first load carries no date filter. Example value: "2016-03-07 00:00:00".
     */
    private String startTime; // 起始时间 yyyy-mm-dd HH:mm:ss
    /**
     * Null until the end dialog is confirmed.
     */
    private String endTime; // 结束时间 yyyy-mm-dd HH:mm:ss

    private PointOutBillAdapter mAdapter;
    /**
     * Shared with the adapter; pages are appended to it, and it is emptied only by refresh and
     * search.
     */
    private List<PointOutItem> items = new ArrayList<>();

    private PullRefreshLayout mRefreshLayout;

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first because getData uses the loading dialog, adapter and refresh
        // layout it creates.
        initView();
        // Both strings are still null here, so page one is requested without date bounds even
        // though the labels show the seven-day default.
        getData(startTime, endTime);
    }

    // 初始化控件
    private void initView() {
        mView = View.inflate(this, R.layout.activity_smile_bill, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.smile_bill_title));
        setShowBack(true);

        mListView = (ListView) mView.findViewById(R.id.listview);
        mTvFirst = (TextView) mView.findViewById(R.id.first_day);
        mTvFirst.setOnClickListener(this);
        mTvLast = (TextView) mView.findViewById(R.id.last_day);
        mTvLast.setOnClickListener(this);
        mView.findViewById(R.id.btn_search).setOnClickListener(this);

        // 初始显示最后时间和7天前的时间
        calendar = Calendar.getInstance();
        yearLast = calendar.get(Calendar.YEAR);
        monthLast = calendar.get(Calendar.MONTH) + 1;
        dayLast = calendar.get(Calendar.DAY_OF_MONTH);
        // 现在时间
        yearMax = calendar.get(Calendar.YEAR);
        monthMax = calendar.get(Calendar.MONTH) + 1;
        dayMax = calendar.get(Calendar.DAY_OF_MONTH);
        // Labels are unpadded, such as 2016-3-3, unlike the zero-padded startTime and endTime sent
        // to the server.
        mTvLast.setText(yearLast + "-" + monthLast + "-" + dayLast);
        // The calendar is lenient, so a day below 1 rolls into the previous month: on 2016-3-3,
        // day -3 becomes 2016-2-26, giving the seven days 26 Feb to 3 Mar inclusive.
        calendar.set(Calendar.DAY_OF_MONTH, dayLast - 6);
        yearFirst = calendar.get(Calendar.YEAR);
        monthFirst = calendar.get(Calendar.MONTH) + 1;
        dayFirst = calendar.get(Calendar.DAY_OF_MONTH);
        mTvFirst.setText(yearFirst + "-" + monthFirst + "-" + dayFirst);

        mAdapter = new PointOutBillAdapter(this, items,
            getString(R.string.smile_point_out));
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide image loads pause during a fling and resume on idle or touch scroll, so
                // rows flying past start no downloads.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Glide.with(SmileBillActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(SmileBillActivity.this).resumeRequests();
                        break;
                    case SCROLL_STATE_FLING:
                        Glide.with(SmileBillActivity.this).pauseRequests();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // More is loaded only when the last row is visible and the previous page finished
                // loading successfully.
                if (isGetMore && firstVisibleItem + visibleItemCount
                    == totalItemCount) {
                    // 加载更多
                    if (nextPage != 0) {
                        // Cleared before the request so repeated scroll callbacks while it is in
                        // flight don't send duplicates.
                        isGetMore = false;
                        getData(startTime, endTime);
                    }
                }
            }
        });
        // 下拉刷新
        mRefreshLayout
            = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from page one with the current filter; the list
                // is emptied first so the reply replaces the old rows instead of being appended to
                // them.
                if (items.size() > 0) {
                    items.clear();
                    mAdapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nextPage = 1;

                getData(startTime, endTime);
            }
        });

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);
        mLoadingDialog = new LoadingDialog(this);
    }

    // 获取数据
    private void getData(String start, String end){

        // The page number always goes in the query, while each date is added only when set, in the
        // same yyyy-MM-dd HH:mm:ss form built by the dialogs.
        String path = "https://mapp.app.example/m/w/point_pay_list?page=" + nextPage;
        if (!TextUtils.isEmpty(start)) {
            path = path + "&start_date=" + start;
        }
        if (!TextUtils.isEmpty(end)) {
            path = path + "&end_date=" + end;
        }

        // Hidden again in both callbacks, on success and on failure.
        mLoadingDialog.show();
        new RequestUtils(SmileBillActivity.this, TAG, path, Request.Method.GET,
            null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                // The refresh spinner stops on every response, whether or not it parses.
                if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
                mLoadingDialog.hide();

                // A null result means the body could not be parsed into RequestPointOutData.
                RequestPointOutData resultData = GsonUtils.getResult(result,
                    RequestPointOutData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        if (resultData.getData() != null) {
                            PointOutList listData = resultData.getData();
                            // Reopens load-more; a response with status 1 but no data leaves it
                            // false, so scrolling stops requesting.
                            isGetMore = true;
                            // The server's next page number; the scroll listener treats 0 as no
                            // more pages.
                            nextPage = listData.getNextPage();
                            // Rows are appended, so any path that starts over must clear items and
                            // reset nextPage before calling getData.
                            items.addAll(listData.getDataList());

                            // Runs after the rows are added so an empty first page shows the
                            // no-message layout.
                            DialogUtils.showNoLay(items.size(), mRefreshLayout,
                                mNoMessagLay);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Server-supplied message for any status other than 1.
                        Toast.makeText(SmileBillActivity.this,
                            resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SmileBillActivity.this,
                        getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // A network failure leaves isGetMore false and nextPage unchanged, so scrolling
                // won't retry; refresh or search will.
                Toast.makeText(SmileBillActivity.this,
                    getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
                mLoadingDialog.hide();
            }
        });
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // initView registers this activity with setOnClickListener(this); the base class gets each
        // click before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.last_day:
                // 记录之前的日期
                yearTemp = yearLast;
                monthTemp = monthLast;
                dayTemp = dayLast;
                // A new builder and fresh pickers each time, filled from the current end date.
                mDialogLast = createLastDialog();
                mDialogLast.create().show();
                break;
            case R.id.first_day:
                yearTemp = yearFirst;
                monthTemp = monthFirst;
                dayTemp = dayFirst;
                mDialogFirst = createFirstDialog();
                mDialogFirst.create().show();
                break;
            case R.id.btn_search: // 根据日期进行搜索
                // Search restarts paging with the startTime and endTime last set by a confirm or
                // by reset; cancelled picker changes were already rolled back.
                items.clear();
                mAdapter.notifyDataSetChanged();
                isGetMore = false;
                nextPage = 1;
                getData(startTime, endTime);
                break;
            default:
                break;
        }
    }

    // 比较起始时间和结束时间
    private void compare() {
        // Compares year, then month, then day, and resets only when the start is strictly later.
        // Example: start 2016-5-10 with end 2016-5-8 reaches the day test, 10 > 8, so reset makes
        // the start 2016-5-2. Equal dates are kept.
        if (yearFirst > yearLast) {
            reset();
        } else if (yearFirst == yearLast) {
            if (monthFirst > monthLast) {
                reset();
            } else if (monthFirst == monthLast) {
                if (dayFirst > dayLast) {
                    reset();
                }
            }
        }
    }

    // 重置起始时间
    private void reset() {
        // 起始时间为结束时间前7天的时间
        calendar.set(yearLast, monthLast - 1, dayLast);
        // The line above passes monthLast - 1 because Calendar months are 0-based; a day below 1
        // then rolls back into the previous month as in initView.
        calendar.set(Calendar.DAY_OF_MONTH, dayLast - 6);
        yearFirst = calendar.get(Calendar.YEAR);
        monthFirst = calendar.get(Calendar.MONTH) + 1;
        dayFirst = calendar.get(Calendar.DAY_OF_MONTH);
        mTvFirst.setText(yearFirst + "-" + monthFirst + "-" + dayFirst);
        // A month or day under 10 gets a leading zero so startTime is always yyyy-MM-dd. Example:
        // 2016, 3, 7 gives "2016-03-07 00:00:00".
        if (monthFirst < 10) {
            if (dayFirst < 10) {
                startTime = yearFirst + "-0" + monthFirst + "-0" + dayFirst + " 00:00:00";
            } else {
                startTime = yearFirst + "-0" + monthFirst + "-" + dayFirst + " 00:00:00";
            }
        } else {
            if (dayFirst < 10) {
                startTime = yearFirst + "-" + monthFirst + "-0" + dayFirst + " 00:00:00";
            } else {
                startTime = yearFirst + "-" + monthFirst + "-" + dayFirst + " 00:00:00";
            }
        }
    }

    // 某年某月的天数
    private int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops the time and other fields so only the set year and month count; month - 1
        // converts to Calendar's 0-based month. Example: (2016, 2) gives 29 and (2017, 2) gives
        // 28.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 起始日期选择框 开始
     */
    public android.app.AlertDialog.Builder createFirstDialog()  {

        /*创建自定义view*/
        LayoutInflater inflater = LayoutInflater.from(SmileBillActivity.this);
        // Both dialogs inflate this same three-picker layout.
        View v = inflater.inflate(R.layout.dialog_shengri, null);

        /*找见View组件*/
        mPickerYear0 = (NumberPicker) v.findViewById(R.id.picker_one);
        mPickerMonth0 = (NumberPicker) v.findViewById(R.id.picker_two);
        mPickerDay0 = (NumberPicker) v.findViewById(R.id.picker_three);

        // 年
        mPickerYear0.setMaxValue(yearLast);
        // The start year runs from 2016 up to the end year; each setValue comes after the range is
        // set, so it is checked against that range.
        mPickerYear0.setMinValue(2016);
        mPickerYear0.setValue(yearFirst);
        mPickerYear0.setFocusable(true);
        mPickerYear0.setFocusableInTouchMode(true);
        mPickerYear0.setOnValueChangedListener(yearFirstChangedListener);
        // 月份
        if(mPickerYear0.getValue() == yearLast){
            mPickerMonth0.setMaxValue(monthLast);
        } else {
            mPickerMonth0.setMaxValue(12);
        }
        mPickerMonth0.setMinValue(1);
        mPickerMonth0.setValue(monthFirst);
        mPickerMonth0.setFocusable(true);
        mPickerMonth0.setFocusableInTouchMode(true);
        mPickerMonth0.setOnValueChangedListener(monthFirstChangedListener);
        // 日
        if(mPickerYear0.getValue() == yearLast
            && mPickerMonth0.getValue() == monthLast){
            // In the end month the day is capped at the end day; otherwise it is capped at the
            // month's real length.
            mPickerDay0.setMaxValue(dayLast);
        } else {
            mPickerDay0.setMaxValue(daysInMonth(mPickerYear0.getValue(), mPickerMonth0.getValue()));
        }
        mPickerDay0.setMinValue(1);
        mPickerDay0.setValue(dayFirst);
        mPickerDay0.setFocusable(true);
        mPickerDay0.setFocusableInTouchMode(true);
        mPickerDay0.setOnValueChangedListener(dayFirstChangedListener);

        /*创建Builder*/
        android.app.AlertDialog.Builder birthDialog = new android.app.AlertDialog.Builder(SmileBillActivity.this);
        /*设置提示文字*/
        birthDialog.setMessage(getString(R.string.bill_day_first));
        /*为Builder设置自定义View*/
        birthDialog.setView(v);
        // Not cancelable, so the dialog closes only through a button, and either button commits or
        // restores the date.
        birthDialog.setCancelable(false);
        /*设置确定按钮*/
        birthDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /*完成确定按钮的动作*/
                mTvFirst.setText(yearFirst + "-" + monthFirst + "-" + dayFirst);
                if (monthFirst < 10) {
                    if (dayFirst < 10) {
                        startTime = yearFirst + "-0" + monthFirst + "-0" + dayFirst + " 00:00:00";
                    } else {
                        startTime = yearFirst + "-0" + monthFirst + "-" + dayFirst + " 00:00:00";
                    }
                } else {
                    if (dayFirst < 10) {
                        startTime = yearFirst + "-" + monthFirst + "-0" + dayFirst + " 00:00:00";
                    } else {
                        startTime = yearFirst + "-" + monthFirst + "-" + dayFirst + " 00:00:00";
                    }
                }
            }
        });
        /*设置返回按钮*/
        birthDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /*完成返回按钮的动作*/
                yearFirst = yearTemp;
                monthFirst = monthTemp;
                dayFirst = dayTemp;
            }
        });

        return birthDialog;
    }

    // 年监听
    private NumberPicker.OnValueChangeListener yearFirstChangedListener
        = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker,
                                  int oldVal, int newVal) {
            // A year change can leave the chosen month or day out of range, so the steps below
            // shrink the ranges before anything is read back.
            yearFirst = mPickerYear0.getValue();
            // Leap years give February 29 days, and every other year gives 28. fedDays0
            // keeps the result for the month listener, which uses it when February is picked.
            switch (daysInMonth(yearFirst, 2)) {
                case 29:
                    if (mPickerMonth0.getValue() == 2) {
                        mPickerDay0.setMaxValue(29);
                    }
                    fedDays0 = 29;
                    break;
                default:
                    if (mPickerMonth0.getValue() == 2) {
                        mPickerDay0.setMaxValue(28);
                    }
                    fedDays0 = 28;
                    break;
            }
            // Moving to the end year may lower the month cap below the month now shown.
            if(yearFirst == yearLast){
                mPickerMonth0.setMaxValue(monthLast);
            } else {
                mPickerMonth0.setMaxValue(12);
            }

            // The month listener sets the day range for the month shown in this year and reads
            // back the clamped month and day.
            monthFirstChangedListener.onValueChange(mPickerMonth0, monthFirst, mPickerMonth0.getValue());
        }
    };

    // 月监听
    private NumberPicker.OnValueChangeListener monthFirstChangedListener
        = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker,
                                  int oldVal, int newVal) {
            // Month lengths are fixed except February, which takes fedDays0 as last set by the
            // year listener.
            monthFirst = mPickerMonth0.getValue();
            switch (monthFirst) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    mPickerDay0.setMaxValue(31);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    mPickerDay0.setMaxValue(30);
                    break;
                case 2:
                    mPickerDay0.setMaxValue(fedDays0);
                    break;
            }
            // A start date in the end date's month cannot pass the end day. Example: end 2016-5-8
            // and start month 5 of 2016 limit the day to 8.
            if(yearFirst == yearLast && monthFirst == monthLast){
                mPickerDay0.setMaxValue(dayLast);
            }
            // Read back after the range change because lowering the maximum can move the picker's
            // value.
            dayFirst = mPickerDay0.getValue();
        }
    };

    // 日监听
    private NumberPicker.OnValueChangeListener dayFirstChangedListener
        = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker,
                                  int oldVal, int newVal) {
            // The day picker's range is already set by the month listener, so this only records
            // the value.
            dayFirst = mPickerDay0.getValue();
        }
    };
    // 起始日期选择框 结束

    /**
     * 结束日期选择 开始
     */
    public android.app.AlertDialog.Builder createLastDialog() {
        /*创建自定义view*/
        LayoutInflater inflater = LayoutInflater.from(SmileBillActivity.this);
        View v = inflater.inflate(R.layout.dialog_shengri, null);

        /*找见View组件*/
        mPickerYear = (NumberPicker) v.findViewById(R.id.picker_one);
        mPickerMonth = (NumberPicker) v.findViewById(R.id.picker_two);
        mPickerDay = (NumberPicker) v.findViewById(R.id.picker_three);

        // 年
        mPickerYear.setMaxValue(yearMax);
        // Same range rules as the start dialog, but bounded by today instead of by the end date.
        mPickerYear.setMinValue(2016);
        mPickerYear.setValue(yearLast);
        mPickerYear.setFocusable(true);
        mPickerYear.setFocusableInTouchMode(true);
        mPickerYear.setOnValueChangedListener(yearChangedListener);
        // 月份
        if(mPickerYear.getValue() == yearMax){
            mPickerMonth.setMaxValue(monthMax);
        } else {
            mPickerMonth.setMaxValue(12);
        }
        mPickerMonth.setMinValue(1);
        mPickerMonth.setValue(monthLast);
        mPickerMonth.setFocusable(true);
        mPickerMonth.setFocusableInTouchMode(true);
        mPickerMonth.setOnValueChangedListener(monthChangedListener);
        // 日
        if(mPickerYear.getValue() == yearMax
            && mPickerMonth.getValue() == monthMax){
            mPickerDay.setMaxValue(dayMax);
        } else {
            mPickerDay.setMaxValue(daysInMonth(mPickerYear.getValue(), mPickerMonth.getValue()));
        }
        mPickerDay.setMinValue(1);
        mPickerDay.setValue(dayLast);
        mPickerDay.setFocusable(true);
        mPickerDay.setFocusableInTouchMode(true);
        mPickerDay.setOnValueChangedListener(dayChangedListener);

        /*创建Builder*/
        android.app.AlertDialog.Builder birthDialog = new android.app.AlertDialog.Builder(SmileBillActivity.this);
        /*设置提示文字*/
        birthDialog.setMessage(getString(R.string.bill_day_last));
        /*为Builder设置自定义View*/
        birthDialog.setView(v);
        // Not cancelable, so only Confirm or Cancel closes it.
        birthDialog.setCancelable(false);
        /*设置确定按钮*/
        birthDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /*完成确定按钮的动作*/
                mTvLast.setText(yearLast + "-" + monthLast + "-" + dayLast);
                // Same zero-padding as startTime, but every branch ends in 23:59:59 so the whole
                // last day is included.
                if (monthLast < 10) {
                    if (dayLast < 10) {
                        endTime = yearLast + "-0" + monthLast + "-0" + dayLast + " 23:59:59";
                    } else {
                        endTime = yearLast + "-0" + monthLast + "-" + dayLast + " 23:59:59";
                    }
                } else {
                    if (dayLast < 10) {
                        endTime = yearLast + "-" + monthLast + "-0" + dayLast + " 23:59:59";
                    } else {
                        endTime = yearLast + "-" + monthLast + "-" + dayLast + " 23:59:59";
                    }
                }

                // 判断起始时间是否大于结束时间
                compare();
            }
        });
        /*设置返回按钮*/
        birthDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /*完成返回按钮的动作*/
                yearLast = yearTemp;
                monthLast = monthTemp;
                dayLast = dayTemp;
            }
        });

        return birthDialog;
    }

    // 年监听
    private NumberPicker.OnValueChangeListener yearChangedListener
        = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker,
                                  int oldVal, int newVal) {
            // Works like the start year listener, but fills fedDays and caps by today instead of
            // by the end date.
            yearLast = mPickerYear.getValue();
            switch (daysInMonth(yearLast, 2)) {
                case 29:
                    if (mPickerMonth.getValue() == 2) {
                        mPickerDay.setMaxValue(29);
                    }
                    fedDays = 29;
                    break;
                default:
                    if (mPickerMonth.getValue() == 2) {
                        mPickerDay.setMaxValue(28);
                    }
                    fedDays = 28;
                    break;
            }
            // In the current year the month is capped at today's month.
            if(yearLast == yearMax){
                mPickerMonth.setMaxValue(monthMax);
            } else {
                mPickerMonth.setMaxValue(12);
            }

            // The month listener sets the day range for the month shown in this year and reads
            // back the clamped month and day.
            monthChangedListener.onValueChange(mPickerMonth, monthLast, mPickerMonth.getValue());
        }
    };

    // 月监听
    private NumberPicker.OnValueChangeListener monthChangedListener
        = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker,
                                  int oldVal, int newVal) {
            // Works like the start month listener, with fedDays for February.
            monthLast = mPickerMonth.getValue();
            switch (monthLast) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    mPickerDay.setMaxValue(31);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    mPickerDay.setMaxValue(30);
                    break;
                case 2:
                    mPickerDay.setMaxValue(fedDays);
                    break;
            }
            // When the date is in the current month, the day cap is lowered to today's day.
            if(yearLast == yearMax && monthLast == monthMax){
                mPickerDay.setMaxValue(dayMax);
            }
            // Read back after the range change because lowering the maximum can move the picker's
            // value.
            dayLast = mPickerDay.getValue();
        }
    };

    // 日监听
    private NumberPicker.OnValueChangeListener dayChangedListener
        = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker,
                                  int oldVal, int newVal) {
            // The day picker's range is already set by the month listener, so this only records
            // the value.
            dayLast = mPickerDay.getValue();
        }
    };
}
