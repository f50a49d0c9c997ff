/*
 * Shows a paged list of bills for a date range chosen in two year/month/day picker dialogs, and
 * loads each page over HTTP into an adapter-backed ListView. The start and end date fields are
 * shared by the picker listeners, the dialog buttons and the request builder. The listeners write
 * the fields while the user scrolls the pickers. The OK button turns the fields into query
 * strings, and Cancel puts back the values saved before the dialog opened. Pages load on creation,
 * on search, on pull-to-refresh and when the list is scrolled to its end while the server reports
 * another page.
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
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.MoneyBagBillAdapter;
import com.cyvevex.funny.funny.model.BillItem;
import com.cyvevex.funny.funny.model.BillListData;
import com.cyvevex.funny.funny.model.RequestBagBillData;
import com.cyvevex.funny.funny.pulltorefresh.PullRefreshLayout;
import com.cyvevex.funny.funny.utils.DialogUtils;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Click handling goes through onClick, which this class overrides and which also calls the base
 * implementation first; the views register this activity as their listener.
 */
public class BillListActivity extends BaseActivity {
    private final String TAG = BillListActivity.class.getSimpleName();
    /**
     * Root view inflated in initView; every child view is looked up from it.
     */
    private View mView;

    /**
     * Shows the chosen start date unpadded, as year-month-day (for example 2016-3-5).
     */
    private TextView mTvFirst;
    private TextView mTvLast;

    //查询的开始、结束时间，格式如：2016-02-25 00:00:00
    private String startTime;
    private String endTime;

    /**
     * Pickers of the end-date dialog, replaced each time createLastDialog runs.
     */
    private NumberPicker mPickerYear;
    private NumberPicker mPickerMonth;
    private NumberPicker mPickerDay;

    /**
     * Pickers of the start-date dialog, replaced each time createFirstDialog runs.
     */
    private NumberPicker mPickerYear0;
    private NumberPicker mPickerMonth0;
    private NumberPicker mPickerDay0;

    /**
     * Builders are rebuilt on every click, so these fields only hold the most recent one.
     */
    private AlertDialog.Builder mDialogFirst;
    private AlertDialog.Builder mDialogLast;

    //----------------------日历控件begin-------------------//
    private int yearFirst = 2016;
    /**
     * Start date as 1-based month and day; the picker listeners update it live while the start
     * dialog is open.
     */
    private int monthFirst = 1;
    private int dayFirst = 1;

    /**
     * End date, updated live by the end-dialog listeners in the same way.
     */
    private int yearLast = 2016;
    private int monthLast = 1;
    private int dayLast = 1;

    /**
     * Today's date, set once in initView; it is the upper bound for the end-date pickers.
     */
    private int yearMax = 0;
    private int monthMax = 0;
    private int dayMax = 0;

    /**
     * Snapshot of the date being edited, taken just before a dialog opens and restored by its
     * Cancel button.
     */
    private int yearTemp = 0;
    private int monthTemp = 0;
    private int dayTemp = 0;

    /**
     * Days in February for the year selected in the end dialog (fedDays) and the start dialog
     * (fedDays0); the month listeners use it when month 2 is chosen.
     */
    private int fedDays = 28;
    private int fedDays0 = 28;

    /**
     * Shared instance used for today's date and for the six-day step back in initView and reset.
     */
    private Calendar calendar;
    //----------------------日历控件end-------------------//

    //------------------list begin-------------//
    private PullRefreshLayout mRefreshLayout;
    private ListView mListView;
    private MoneyBagBillAdapter mAdapter;
    /**
     * Backing list the adapter was built with, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<BillItem> items = new ArrayList<>();

    /**
     * Page number for the next request; reset to 1 on search or refresh and replaced by the
     * server's next page after each success. A value of 0 stops scroll paging.
     */
    private int nextPage = 1;
    /**
     * Set only after a successful response with data, and cleared before a scroll-triggered load,
     * so one scroll to the bottom starts at most one request.
     */
    private boolean isGetMore = false;

    private RelativeLayout mNoMessagLay;
    private LoadingDialog mLoadingDialog;
    //------------------list end-------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the first load, because getList uses the loading dialog and
        // adapter that it creates.
        super.onCreate(savedInstanceState);
        initView();
        // startTime and endTime are still null here, so the first request carries only the page
        // number.
        getList(startTime, endTime);
    }

    private void initView() {
        // setMainView and the title calls come from BaseActivity and place this layout inside the
        // base screen.
        mView = View.inflate(this, R.layout.activity_bill_list, null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.bill));
        setShowBack(true);


        mTvFirst = (TextView) mView.findViewById(R.id.first_day);
        mTvFirst.setOnClickListener(this);

        mTvLast = (TextView) mView.findViewById(R.id.last_day);
        mTvLast.setOnClickListener(this);

        mView.findViewById(R.id.btn_search).setOnClickListener(this);

        //定义日期
        calendar = Calendar.getInstance();
        // The end date defaults to today, and the same values are kept as the maximum.
        yearLast = calendar.get(Calendar.YEAR); //获取年月日
        monthLast = calendar.get(Calendar.MONTH) + 1;
        dayLast = calendar.get(Calendar.DAY_OF_MONTH);

        yearMax = calendar.get(Calendar.YEAR);
        monthMax = calendar.get(Calendar.MONTH) + 1;
        dayMax = calendar.get(Calendar.DAY_OF_MONTH);

        mTvLast.setText(yearLast + "-" + monthLast + "-" + dayLast);

        // A lenient Calendar rolls a day below 1 into the previous month. With today 2016-03-03,
        // DATE becomes -3, which resolves to 2016-02-26, six days earlier.
        calendar.set(calendar.DATE, dayLast - 6);
        yearFirst = calendar.get(Calendar.YEAR);
        monthFirst = calendar.get(Calendar.MONTH) + 1;
        dayFirst = calendar.get(Calendar.DAY_OF_MONTH);

        mTvFirst.setText(yearFirst + "-" + monthFirst + "-" + dayFirst);

        mListView = (ListView) mView.findViewById(R.id.listview);
        mAdapter = new MoneyBagBillAdapter(this, items);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last row is visible, the previous request has
                // succeeded and the server has not returned page 0.
                if (isGetMore && (firstVisibleItem + visibleItemCount == totalItemCount) && (nextPage != 0)) {
                    isGetMore = false;
                    getList(startTime, endTime);
                }

            }
        });

        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1 with the current date range and drops any rows
                // already shown.
                if (items.size() > 0) {
                    items.clear();
                    mAdapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nextPage = 1;
                getList(startTime, endTime);
            }
        });

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);

        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //结束时间
            case R.id.last_day:
                // Saves the end date so Cancel can undo the live changes the picker listeners
                // make.
                yearTemp = yearLast;
                monthTemp = monthLast;
                dayTemp = dayLast;
                // The dialog is not cancelable, so only its OK or Cancel button closes it and the
                // date is always either committed or restored.
                mDialogLast = createLastDialog();
                mDialogLast.create().show();
                break;
            //开始时间
            case R.id.first_day:
                yearTemp = yearFirst;
                monthTemp = monthFirst;
                dayTemp = dayFirst;
                mDialogFirst = createFirstDialog();
                mDialogFirst.create().show();
                break;
            //查询
            case R.id.btn_search:
                // A search restarts paging from page 1 with whatever startTime and endTime the OK
                // buttons last produced.
                items.clear();
                mAdapter.notifyDataSetChanged();
                isGetMore = false;
                nextPage = 1;
                getList(startTime, endTime);
                break;

            default:
                break;
        }
    }

    private void getList(String start, String end) {
        // The query holds the page number, plus start_date and end_date only when they are set.
        // The date strings are appended as built, including their space, for example "2016-03-05
        // 00:00:00".
        String path = "https://app.example/m/w/bill_list?page=" + nextPage;

        if (!TextUtils.isEmpty(start)) {
            path = path + "&start_date=" + start;
        }

        if (!TextUtils.isEmpty(end)) {
            path = path + "&end_date=" + end;
        }

        // Both the success and fail callbacks hide this dialog and stop the refresh spinner, so
        // each request ends its own loading state.
        mLoadingDialog.show();
        new RequestUtils(this, TAG, path, Request.Method.GET, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                // A null result from the JSON parse is handled below as a service error.
                RequestBagBillData resultData = GsonUtils.getResult(result, RequestBagBillData.class);

                if (resultData != null) {
                    if (resultData.getStatus() == 1) {
                        if (resultData.getData() != null) {
                            BillListData listData = resultData.getData();
                            // Only a status of 1 with non-null data re-enables scroll paging.
                            // Other outcomes leave isGetMore false until the next search or
                            // refresh.
                            isGetMore = true;//设置可以继续加载更多
                            nextPage = listData.getNextPage();

                            // Rows are appended, so pages build up until a search or refresh
                            // clears the list.
                            items.addAll(listData.getDataList());
                            //显示或隐藏无信息
                            DialogUtils.showNoLay(items.size(), mRefreshLayout, mNoMessagLay);

                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A status other than 1 shows the server's info text and leaves the list
                        // as it was.
                        Toast.makeText(BillListActivity.this, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BillListActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                Toast.makeText(BillListActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
            }
        });
    }


    /**
     * Compares the two dates by year, then month, then day. If the start is after the end, reset
     * moves the start to six days before the end. Equal dates are kept.
     */
    private void compare() {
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

    /**
     * Takes a 1-based month. Setting day 1 of that month and asking for the actual maximum gives
     * its length, for example 29 for (2016, 2) and 28 for (2017, 2).
     */
    private int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months are 0-based, hence month - 1.
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void reset() {
        // The shared calendar is first moved to the end date so the step back starts from it and
        // not from today.
        calendar.set(yearLast, monthLast - 1, dayLast);
        // Same six-day step as in initView. From an end date of 2016-01-03, day -3 rolls back to
        // 2015-12-28.
        calendar.set(Calendar.DATE, dayLast - 6);
        yearFirst = calendar.get(Calendar.YEAR);
        monthFirst = calendar.get(Calendar.MONTH) + 1;
        dayFirst = calendar.get(Calendar.DAY_OF_MONTH);
        mTvFirst.setText(yearFirst + "-" + monthFirst + "-" + dayFirst);

        //开始时间:日期重置之后，开始日期变为结束日期前6天
        if (monthFirst < 10) {
            // Month and day get a leading zero when below 10, so month 3 and day 5 of 2016 give
            // "2016-03-05 00:00:00", the same layout the OK buttons build.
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


    public AlertDialog.Builder createFirstDialog() {
        View v0 = (LayoutInflater.from(this)).inflate(R.layout.dialog_shengri, null);

        mPickerYear0 = (NumberPicker) v0.findViewById(R.id.picker_one);
        mPickerMonth0 = (NumberPicker) v0.findViewById(R.id.picker_two);
        mPickerDay0 = (NumberPicker) v0.findViewById(R.id.picker_three);

        // The start year can range from 2016 up to the end year chosen so far.
        mPickerYear0.setMaxValue(yearLast);
        mPickerYear0.setMinValue(2016);
        mPickerYear0.setValue(yearFirst);
        mPickerYear0.setFocusable(true);
        mPickerYear0.setFocusableInTouchMode(true);
        mPickerYear0.setOnValueChangedListener(yearFirstChangedListener);

        //如果选择当前年是最大年
        if (mPickerYear0.getValue() == yearLast) {
            // In the end year, months after the end month are not offered.
            mPickerMonth0.setMaxValue(monthLast);
        } else {
            mPickerMonth0.setMaxValue(12);
        }
        mPickerMonth0.setMinValue(1);
        mPickerMonth0.setValue(monthFirst);
        mPickerMonth0.setFocusable(true);
        mPickerMonth0.setFocusableInTouchMode(true);
        mPickerMonth0.setOnValueChangedListener(monthFirstChangedListener);

        //如果选择当前年，当月是最大月  , 日是当前日期之前,则日picker之前的日期都可选
        if (mPickerYear0.getValue() == yearLast && mPickerMonth0.getValue() == monthLast) {
            mPickerDay0.setMaxValue(dayLast);
        } else {
            // In any other month, the day range is that month's real length.
            mPickerDay0.setMaxValue(daysInMonth(yearFirst, monthFirst));
        }
        mPickerDay0.setMinValue(1);
        mPickerDay0.setValue(dayFirst);
        mPickerDay0.setFocusable(true);
        mPickerDay0.setFocusableInTouchMode(true);
        mPickerDay0.setOnValueChangedListener(dayFirstChangedListener);

        AlertDialog.Builder birthDialog = new AlertDialog.Builder(this);
        birthDialog.setMessage(getString(R.string.bill_day_first));
        birthDialog.setView(v0);
        // Pressing outside the dialog cannot dismiss it, so the Cancel handler is always the one
        // that undoes a discarded choice.
        birthDialog.setCancelable(false);
        birthDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The listeners have already stored the picked start date in the fields, so OK
                // only formats it for the label and for startTime.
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

        birthDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Restores the snapshot taken in onClick, undoing whatever the picker listeners
                // wrote while the dialog was open.
                yearFirst = yearTemp;
                monthFirst = monthTemp;
                dayFirst = dayTemp;
            }

        });

        return birthDialog;
    }

    public AlertDialog.Builder createLastDialog() {
        View v0 = (LayoutInflater.from(this)).inflate(R.layout.dialog_shengri, null);

        mPickerYear = (NumberPicker) v0.findViewById(R.id.picker_one);
        mPickerMonth = (NumberPicker) v0.findViewById(R.id.picker_two);
        mPickerDay = (NumberPicker) v0.findViewById(R.id.picker_three);

        //找到相应的NumberPicker，然后设置最大与最小值
        mPickerYear.setMaxValue(yearMax);
        // The end year is limited to the range from 2016 to the current year.
        mPickerYear.setMinValue(2016);
        mPickerYear.setValue(yearLast);
        mPickerYear.setFocusable(true);
        mPickerYear.setFocusableInTouchMode(true);
        mPickerYear.setOnValueChangedListener(yearChangedListener);

        //如果选择当前年是最大年
        if (mPickerYear.getValue() == yearMax) {
            mPickerMonth.setMaxValue(monthMax);
        } else {
            mPickerMonth.setMaxValue(12);
        }
        mPickerMonth.setMinValue(1);
        mPickerMonth.setValue(monthLast);
        mPickerMonth.setFocusable(true);
        mPickerMonth.setFocusableInTouchMode(true);
        mPickerMonth.setOnValueChangedListener(monthChangedListener);

        //如果选择当前年，当月是最大月  , 日是当前日期之前,则日picker之前的日期都可选
        if (mPickerYear.getValue() == yearMax && mPickerMonth.getValue() == monthMax) {
            // For the current year and month, days after today are not offered.
            mPickerDay.setMaxValue(dayMax);
        } else {
            // Otherwise the day range is the real length of the chosen month.
            mPickerDay.setMaxValue(daysInMonth(yearLast, monthLast));
        }
        mPickerDay.setMinValue(1);
        mPickerDay.setValue(dayLast);
        mPickerDay.setFocusable(true);
        mPickerDay.setFocusableInTouchMode(true);
        mPickerDay.setOnValueChangedListener(dayChangedListener);

        AlertDialog.Builder birthDialog = new AlertDialog.Builder(this);
        birthDialog.setMessage(getString(R.string.bill_day_last));
        birthDialog.setView(v0);
        birthDialog.setCancelable(false);
        birthDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // endTime takes the last second of the chosen day, so that day's bills fall inside
                // the range.
                mTvLast.setText(yearLast + "-" + monthLast + "-" + dayLast);
                //结束时间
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

                // Runs after endTime is set, so a start date later than the new end is moved back
                // to six days before it.
                compare();
            }
        });

        birthDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Restores the end date saved before the dialog opened.
                yearLast = yearTemp;
                monthLast = monthTemp;
                dayLast = dayTemp;
            }

        });

        return birthDialog;
    }


    /************************开始时间控件 begin********************************/
    private NumberPicker.OnValueChangeListener yearFirstChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Reads the picker's value rather than newVal, so a direct call also gets the current
            // state.
            yearFirst = mPickerYear0.getValue();

            // Years listed here give February 29 days, and any other year takes February's length
            // from the calendar. The count is kept in fedDays0 so that a later switch to February
            // uses it.
            switch (yearFirst) {
                case 1972:
                case 1976:
                case 1980:
                case 1984:
                case 1988:
                case 1992:
                case 1996:
                case 2000:
                case 2004:
                case 2008:
                case 2012:
                case 2016:
                    if (mPickerMonth0.getValue() == 2) {
                        mPickerDay0.setMaxValue(29);
                    }
                    fedDays0 = 29;
                    break;

                default:
                    if (mPickerMonth0.getValue() == 2) {
                        mPickerDay0.setMaxValue(daysInMonth(yearFirst, 2));
                    }
                    fedDays0 = daysInMonth(yearFirst, 2);
                    break;
            }

            // Months after the end month are not offered in the end year. Lowering the maximum
            // also lowers the month if it was higher.
            if (yearFirst == yearLast) {
                mPickerMonth0.setMaxValue(monthLast);
            } else {
                mPickerMonth0.setMaxValue(12);
            }

            // The month listener sets the day range for the month shown in this year and reads
            // back the clamped month and day.
            monthFirstChangedListener.onValueChange(mPickerMonth0, monthFirst, mPickerMonth0.getValue());
        }
    };

    /**
     * Sets the day range for the selected month. NumberPicker lowers its value when the maximum
     * drops below it, so reading the day afterwards gives a valid day: a start of 31 March moved
     * to April becomes 30.
     */
    private NumberPicker.OnValueChangeListener monthFirstChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Month values come from a picker limited to 1 through 12.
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
                    // February uses the length worked out by the year listener, which starts at 28
                    // before any year change.
                    mPickerDay0.setMaxValue(fedDays0);
                    break;
                default:
                    break;
            }

            // Applied after the month length, so in the end year and month the start cannot pass
            // the end day.
            if (yearFirst == yearLast && monthFirst == monthLast) {
                mPickerDay0.setMaxValue(dayLast);
            }

            // The day field is updated here too, because the day picker fires no listener when
            // only its range changes.
            dayFirst = mPickerDay0.getValue();
        }
    };

    private NumberPicker.OnValueChangeListener dayFirstChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The picker's own value is read, and it is already within the range the month
            // listener set.
            dayFirst = mPickerDay0.getValue();
        }
    };
    /************************开始时间控件 end********************************/


    /************************结束时间控件 begin********************************/
    private NumberPicker.OnValueChangeListener yearChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Same February handling as the start-year listener, but it stores the result in
            // fedDays for the end dialog.
            yearLast = mPickerYear.getValue();

            switch (yearLast) {
                case 1972:
                case 1976:
                case 1980:
                case 1984:
                case 1988:
                case 1992:
                case 1996:
                case 2000:
                case 2004:
                case 2008:
                case 2012:
                case 2016:
                    if (mPickerMonth.getValue() == 2) {
                        mPickerDay.setMaxValue(29);
                    }
                    fedDays = 29;
                    break;

                default:
                    if (mPickerMonth.getValue() == 2) {
                        mPickerDay.setMaxValue(daysInMonth(yearLast, 2));
                    }
                    fedDays = daysInMonth(yearLast, 2);
                    break;
            }

            // Months after the current month are not offered in the current year.
            if (yearLast == yearMax) {
                mPickerMonth.setMaxValue(monthMax);
            } else {
                mPickerMonth.setMaxValue(12);
            }

            // The month listener sets the day range for the month shown in this year and reads
            // back the clamped month and day.
            monthChangedListener.onValueChange(mPickerMonth, monthLast, mPickerMonth.getValue());
        }
    };

    private NumberPicker.OnValueChangeListener monthChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Same month-to-length mapping as the start dialog, with February taken from fedDays.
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
                default:
                    break;
            }

            // Keeps the end date from going past today when the current year and month are chosen.
            if (yearLast == yearMax && monthLast == monthMax) {
                mPickerDay.setMaxValue(dayMax);
            }

            // Reads the day after the range change, so a day clamped by a shorter month is stored
            // as clamped.
            dayLast = mPickerDay.getValue();
        }
    };

    private NumberPicker.OnValueChangeListener dayChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Records the picked end day in dayLast as the user scrolls. The day is formatted into
            // endTime only when OK is pressed.
            dayLast = mPickerDay.getValue();
        }
    };
    /************************结束时间控件 end********************************/

}
