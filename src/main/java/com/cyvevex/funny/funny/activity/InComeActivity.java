/*
 * Shows a paged list of point records fetched from a server for a date range, along with the
 * balance passed in by the caller and buttons to two other screens. onCreate reads the balance,
 * initView builds the list, pull-to-refresh and two date labels covering the six days before today
 * through today, then getData loads page one. Two picker dialogs edit the first and last dates
 * through shared year, month and day fields, with listeners that keep each day picker within the
 * month's length and its upper bound. Confirming a dialog writes startTime or endTime and calls
 * compare. Search, refresh and scrolling to the bottom all call getData, which appends each page
 * to items and updates nextPage and isGetMore.
 */
package com.cyvevex.funny.funny.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

/*
笑脸收入
 */
public class  InComeActivity extends BaseActivity {
    private final String TAG = InComeActivity.class.getSimpleName();
    private Calendar calendar;
    private NumberPicker mPickerYear0, mPickerMonth0, mPickerDay0;
    private TextView mTvFirst, mTvLast;

    /**
     * These starting values are replaced in initView: last becomes today and first becomes six
     * days earlier.
     */
    private int yearFirst = 2016, monthFirst = 1, dayFirst = 1;
    private int yearLast = 2016, monthLast = 1, dayLast = 1;
    /**
     * Today's date at creation; it bounds the last-date pickers so the range cannot end after it.
     */
    private int yearMax = 0, monthMax = 0, dayMax = 0;
    /**
     * Holds the date an open dialog started from, so that dialog's cancel button can restore the
     * first or last date.
     */
    private int yearTemp = 0, monthTemp = 0, dayTemp = 0;
    private NumberPicker mPickerYear, mPickerMonth, mPickerDay;
    private AlertDialog.Builder mDialogFirst;
    private AlertDialog.Builder mDialogLast;
    /**
     * Length of February in the year chosen in the last-date dialog (fedDays) and the first-date
     * dialog (fedDays0); each year listener recomputes it, and it stays 28 until a year changes.
     */
    private int fedDays = 28, fedDays0 = 28;
    /**
     * Range bounds sent to the server as "yyyy-MM-dd HH:mm:ss" text; they stay null until a dialog
     * is confirmed or reset runs, and getData leaves null ones out of the query.
     */
    private String startTime, endTime;
    private PointOutBillAdapter mAdapter;
    private RelativeLayout mNoMessagLay;
    private LoadingDialog mLoadingDialog;
    private List<PointOutItem> items = new ArrayList<>();
    /**
     * Page to request next, taken from each reply; a value of 0 stops scroll loading.
     */
    private int nextPage = 1;

    /**
     * Cleared before each paging request and set again on success, so repeated onScroll calls at
     * the bottom start only one request.
     */
    private boolean isGetMore = false;//是否可以滚动加载更多
    private PullRefreshLayout mRefreshLayout;
    /**
     * Balance from the "point" extra; it is shown in the header and forwarded to the exchange
     * screen.
     */
    private String mPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mPoint = getIntent().getStringExtra("point");
        }
        initView();
        // On first load startTime and endTime are still null, so only the page parameter is sent,
        // even though the labels show a seven-day range.
        getData(startTime,endTime);
    }

    private void initView() {
        View mView = View.inflate(this,R.layout.activity_in_come,null);
        setMainView(mView);
        setMiddleTitle(getString(R.string.smile_incom));
        setShowBack(true);
        setRightTvText(R.string.smile_exchange_bill);

        mTvFirst = (TextView) mView.findViewById(R.id.first_day);
        mTvFirst.setOnClickListener(this);
        mTvLast = (TextView) mView.findViewById(R.id.last_day);
        mTvLast.setOnClickListener(this);
        mView.findViewById(R.id.btn_search).setOnClickListener(this);

        /*先算末位日期，再算首位日期，再初始显示，再传显示时间值*/
        calendar = Calendar.getInstance();
        yearLast = calendar.get(Calendar.YEAR);
        monthLast = calendar.get(Calendar.MONTH)+1;
        dayLast = calendar.get(Calendar.DATE);
        yearMax = calendar.get(Calendar.YEAR);
        monthMax = calendar.get(Calendar.MONTH)+1;
        dayMax = calendar.get(Calendar.DATE);
        mTvLast.setText(yearLast + "-" + monthLast + "-" + dayLast);

        // A lenient Calendar rolls a day below 1 into the prior month: today 2017-03-03 gives DATE
        // -3, which becomes 2017-02-25, six days earlier.
        calendar.set(calendar.DATE,dayLast-6);
        yearFirst = calendar.get(Calendar.YEAR);
        monthFirst = calendar.get(Calendar.MONTH)+1;
        dayFirst = calendar.get(Calendar.DATE);
        mTvFirst.setText(yearFirst + "-" + monthFirst + "-" + dayFirst);

        TextView mTvShowAccount = (TextView)mView.findViewById(R.id.tv_account_no);
        mTvShowAccount.setText(mPoint);
        mView.findViewById(R.id.btn_inter).setOnClickListener(this);

        ListView mListView = (ListView) mView.findViewById(R.id.listview);
        //添加适配器
        mAdapter = new PointOutBillAdapter(this, items,getString(R.string.smile_point_income));
        mListView.setAdapter(mAdapter);

        //listview滚动加载更多
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide image loads pause while the list flings and resume once it is touched or
                // idle.
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL://触摸状态
                        Glide.with(InComeActivity.this).resumeRequests();//恢复
                        break;
                    case SCROLL_STATE_IDLE://停止状态
                        Glide.with(InComeActivity.this).resumeRequests();//恢复
                        break;
                    case SCROLL_STATE_FLING://滚动状态
                        Glide.with(InComeActivity.this).pauseRequests();//暂停
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑动到底部,且下一页不为0，加载更多
                if (isGetMore && (firstVisibleItem + visibleItemCount == totalItemCount) && nextPage != 0) {
                    isGetMore = false;
                    getData(startTime, endTime);
                }
            }
        });

        //刷新布局
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refresh_lay);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first keeps the new page 1 rows from being appended after stale ones.
                if(items.size()>0){
                    items.clear();
                    mAdapter.notifyDataSetChanged();
                    isGetMore = false;
                }
                nextPage = 1;
                getData(startTime,endTime);
            }
        });

        mNoMessagLay = (RelativeLayout) mView.findViewById(R.id.no_message_lay);

        mLoadingDialog=new LoadingDialog(this);
    }

    private void getData(String start_date,String end_date){
        // The query always carries page; start_date and end_date are added only when they are
        // non-empty.
        String url = "https://mapp.service.example/m/w/point_earn_list?page=" + nextPage;

        if (!TextUtils.isEmpty(start_date)) {
            url += "&start_date=" + start_date;
        }
        if (!TextUtils.isEmpty(end_date)) {
            url += "&end_date=" + end_date;
        }

        // Hidden again in both the success and the fail callback.
        mLoadingDialog.show();
        new RequestUtils(this, TAG, url, 0, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mLoadingDialog.hide();
                // A reply that parses to null is handled as a server error in the else branch
                // below.
                RequestPointOutData resultData = GsonUtils.getResult(result, RequestPointOutData.class);
                if (resultData != null) {
                    if (resultData.getStatus() == 1) {//成功
                        if(resultData.getData()!=null) {
                            PointOutList listData = resultData.getData();
                            // Re-enabled only after a successful reply with data; status 1 with
                            // null data leaves paging off.
                            isGetMore = true;//设置可以继续加载更多

                            nextPage = listData.getNextPage();
                            // Rows are appended, so any caller starting a new range must clear
                            // items and set nextPage to 1 first.
                            items.addAll(listData.getDataList());

                            // Chooses between the list and the empty-message layout from the item
                            // count.
                            DialogUtils.showNoLay(items.size(),mRefreshLayout,mNoMessagLay);

                            mAdapter.notifyDataSetChanged();
                        }
                    } else {//错误信息
                        Toast.makeText(InComeActivity.this,resultData.getInfo(),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(InComeActivity.this,getString(R.string.service_error),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                // isGetMore stays false after a failure, so scrolling requests no more pages until
                // a refresh or search succeeds.
                Toast.makeText(InComeActivity.this,getString(R.string.service_error),Toast.LENGTH_SHORT).show();
                mRefreshLayout.setRefreshing(false);
                mLoadingDialog.hide();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first; then the clicked id picks the action here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_publish:
                startActivity(new Intent(this, SmileExchangeBillActivity.class));
                break;
            case R.id.last_day:
                yearTemp =yearLast;//暂时存储，用于点击取消时还原时间
                monthTemp =monthLast;
                dayTemp = dayLast;
                // A new builder and new pickers are made on each click, so the pickers start from
                // the current last date.
                mDialogLast = createLastDialog();
                mDialogLast.create().show();
                break;
            case R.id.first_day:
                yearTemp =yearFirst;//暂时存储，用于点击取消时还原时间
                monthTemp =monthFirst;
                dayTemp = dayFirst;
                mDialogFirst = createFirstDialog();
                mDialogFirst.create().show();
                break;
            case R.id.btn_search:
                // Search restarts paging at page 1 with the confirmed range; clearing rows and
                // turning isGetMore off keeps scroll loading from firing during the reload.
                items.clear();
                mAdapter.notifyDataSetChanged();
                isGetMore = false;
                nextPage = 1;
                getData(startTime,endTime);
                break;
            case R.id.btn_inter: //兑换笑脸
                // An empty or "0" balance shows a toast instead of opening the exchange screen.
                if(TextUtils.isEmpty(mPoint) || "0".equals(mPoint)){
                   Toast.makeText(this, getString(R.string.smile_point_no_exchande), Toast.LENGTH_SHORT).show();
                }else{
                    Intent intentExchange = new Intent(this, ExchangeSmileActivity.class);
                    intentExchange.putExtra("point",mPoint);
                    startActivity(intentExchange);
                }
                break;
        }
    }

    /*首位日期晚于末位日期时，还原首位日期*/
    private void compare(){
        // Compares year, then month, then day: first 2017-3-10 and last 2017-3-4 differ only in
        // the day, 10 > 4, so reset runs; equal dates pass.
        if(yearFirst>yearLast){
            reset();
        }else if (yearFirst==yearLast){
            if (monthFirst>monthLast){
                reset();
            }else if (monthFirst==monthLast){
                if (dayFirst>dayLast){
                    reset();
                }
            }
        }
    }

    /**
     * Takes a 1-based month; clear drops the time fields so only year and month count, e.g. 2016,
     * 2 gives 29 and 2017, 2 gives 28.
     */
    private int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /*还原首位时间为末位时间前6天*/
    private void reset(){
        // Calendar months are zero-based, hence the -1 and the +1.
        calendar.set(yearLast,monthLast - 1,dayLast);
        // As in initView, a DATE below 1 rolls back: last 2016-1-3 sets DATE -3 and gives
        // 2015-12-28.
        calendar.set(calendar.DATE,dayLast-6);
        yearFirst = calendar.get(Calendar.YEAR);
        monthFirst = calendar.get(Calendar.MONTH) + 1;
        dayFirst = calendar.get(Calendar.DATE);
        mTvFirst.setText(yearFirst + "-" + monthFirst + "-" + dayFirst);

        // Pads month and day to two digits in the same way as the first dialog's confirm button,
        // e.g. "2015-12-28 00:00:00".
        if(monthFirst<10) {
            if(dayFirst<10){
                startTime =yearFirst + "-0" + monthFirst + "-0" + dayFirst+" 00:00:00";
            }else{
                startTime =yearFirst + "-0" + monthFirst + "-" + dayFirst+" 00:00:00";
            }
        } else{
            if(dayFirst<10){
                startTime =yearFirst + "-" + monthFirst + "-0" + dayFirst+" 00:00:00";
            }else{
                startTime =yearFirst + "-" + monthFirst + "-" + dayFirst+" 00:00:00";
            }
        }
    }

    /**
     * 创建首位时间dialog
     *
     */
    public AlertDialog.Builder createFirstDialog() {
        // Builds the first-date dialog. The year picker runs from 2016 to the last date's year,
        // and in the last date's year and month the month and day pickers stop at the last date.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_shengri, null);
        mPickerYear0 = (NumberPicker) v.findViewById(R.id.picker_one);
        mPickerMonth0 = (NumberPicker) v.findViewById(R.id.picker_two);
        mPickerDay0 = (NumberPicker) v.findViewById(R.id.picker_three);

        // 初始化时间
        mPickerYear0.setMaxValue(yearLast); //设置最大值
        mPickerYear0.setMinValue(2016); //设置最小值
        mPickerYear0.setValue(yearFirst); //设置初始值
        mPickerYear0.setFocusable(true);// 焦点
        mPickerYear0.setFocusableInTouchMode(true);// 焦点
        mPickerYear0.setOnValueChangedListener(yearFirstChangedListener); //设置监听

        // These bounds reflect the values when the dialog is built; the listeners adjust them as
        // the user scrolls.
        if (mPickerYear0.getValue() == yearLast){ //选择末位年时，月份以末位月为最大值
            mPickerMonth0.setMaxValue(monthLast);
        }else{
            mPickerMonth0.setMaxValue(12);
        }
        mPickerMonth0.setMinValue(1);
        mPickerMonth0.setValue(monthFirst);
        mPickerMonth0.setFocusable(true);
        mPickerMonth0.setFocusableInTouchMode(true);
        mPickerMonth0.setOnValueChangedListener(monthFirstChangedListener);

        if (mPickerYear0.getValue() == yearLast && mPickerMonth0.getValue() == monthLast) {
            //选择末位年月时，末位日为最大值
            mPickerDay0.setMaxValue(dayLast);

        } else {
            // Otherwise the full length of the first date's month, e.g. 30 for April.
            mPickerDay0.setMaxValue(daysInMonth(yearFirst, monthFirst));
        }

        mPickerDay0.setMinValue(1);
        mPickerDay0.setValue(dayFirst);  //初始化天数选择
        mPickerDay0.setFocusable(true);
        mPickerDay0.setFocusableInTouchMode(true);
        mPickerDay0.setOnValueChangedListener(dayFirstChangedListener);

        AlertDialog.Builder birthDialog = new AlertDialog.Builder(this);
        birthDialog.setMessage(getString(R.string.bill_day_first));
        birthDialog.setView(v);
        // Not cancelable, so the dialog closes only through its two buttons.
        birthDialog.setCancelable(false);
        birthDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The listeners already wrote yearFirst, monthFirst and dayFirst as the pickers
                // moved, so confirming only shows and formats them.
                mTvFirst.setText(yearFirst + "-" + monthFirst + "-" + dayFirst);

                // Zero-pads the month and the day. For example, 2016, 3, 5 gives
                // "2016-03-05 00:00:00".
                if(monthFirst<10) {
                    if(dayFirst<10){
                        startTime =yearFirst + "-0" + monthFirst + "-0" + dayFirst+" 00:00:00";
                    }else{
                        startTime =yearFirst + "-0" + monthFirst + "-" + dayFirst+" 00:00:00";
                    }
                } else{
                    if(dayFirst<10){
                        startTime =yearFirst + "-" + monthFirst + "-0" + dayFirst+" 00:00:00";
                    }else{
                        startTime =yearFirst + "-" + monthFirst + "-" + dayFirst+" 00:00:00";
                    }
                }
                compare();//作首末时间比较，若不通过则还原首位时间
            }
        });
        birthDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The listeners changed the fields live, so cancel puts back the values saved when
                // the label was clicked.
                yearFirst =yearTemp;//还原选择的时间
                monthFirst =monthTemp;
                dayFirst = dayTemp;
            }
        });
        return birthDialog;
    }

    /**
     * 首位时间年选择
     */
    private NumberPicker.OnValueChangeListener yearFirstChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // February's length follows the chosen year. The day max changes right away only if
            // February is already selected.
            yearFirst = mPickerYear0.getValue();
            fedDays0 = daysInMonth(yearFirst, 2);
            if (mPickerMonth0.getValue() == 2){
                mPickerDay0.setMaxValue(fedDays0);
            }
            // Months after the last date's month are cut off only in the last date's year.
            if(yearFirst == yearLast){ //选择末位年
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
     * 首位时间月选择
     */
    private NumberPicker.OnValueChangeListener monthFirstChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Sets the day maximum from the month, using fedDays0 for February; when the maximum
            // drops below the current day, NumberPicker lowers the value, e.g. day 31 becomes 30
            // on moving to April.
            monthFirst = mPickerMonth0.getValue();
            switch (monthFirst){
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    mPickerDay0.setMaxValue(31);
                    break;
                case 2:
                    mPickerDay0.setMaxValue(fedDays0);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    mPickerDay0.setMaxValue(30);
                    break;
            }

            // In the last date's year and month the day cannot pass the last day, e.g. last
            // 2017-3-4 caps March at 4.
            if(yearFirst == yearLast && monthFirst == monthLast){ //选择末位月
                mPickerDay0.setMaxValue(dayLast);
            }
            // Read after the maximum is set, so dayFirst holds the clamped value.
            dayFirst = mPickerDay0.getValue();
        }
    };
    /**
     * 首位时间日选择
     */
    private NumberPicker.OnValueChangeListener dayFirstChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            dayFirst = mPickerDay0.getValue();
        }
    };

    /**
     * 创建Last时间dialog
     *
     */
    public AlertDialog.Builder createLastDialog() {
        // Same layout and steps as the first-date dialog, but bounded by today's date (yearMax,
        // monthMax, dayMax) instead of by the last date.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_shengri, null);
        mPickerYear = (NumberPicker) v.findViewById(R.id.picker_one);
        mPickerMonth = (NumberPicker) v.findViewById(R.id.picker_two);
        mPickerDay = (NumberPicker) v.findViewById(R.id.picker_three);

        // 初始化时间
        mPickerYear.setMaxValue(yearMax); //设置最大值
        mPickerYear.setMinValue(2016); //设置最小值
        mPickerYear.setValue(yearLast); //设置初始值
        mPickerYear.setFocusable(true);// 焦点
        mPickerYear.setFocusableInTouchMode(true);// 焦点
        mPickerYear.setOnValueChangedListener(yearChangedListener); //设置监听

        if (mPickerYear.getValue() == yearMax){ //选择当前年时，月份以当前月为最大值
            mPickerMonth.setMaxValue(monthMax);
        }else{
            mPickerMonth.setMaxValue(12);
        }
        mPickerMonth.setMinValue(1);
        mPickerMonth.setValue(monthLast);
        mPickerMonth.setFocusable(true);
        mPickerMonth.setFocusableInTouchMode(true);
        mPickerMonth.setOnValueChangedListener(monthChangedListener);

        if (mPickerYear.getValue() == yearMax && mPickerMonth.getValue() == monthMax) {
            //选择当前年月时，当天为最大值
            mPickerDay.setMaxValue(dayMax);

        } else {
            // Otherwise the full length of the last date's month, e.g. 29 for February 2016.
            mPickerDay.setMaxValue(daysInMonth(yearLast, monthLast));
        }

        mPickerDay.setMinValue(1);
        mPickerDay.setValue(dayLast);  //初始化天数选择
        mPickerDay.setFocusable(true);
        mPickerDay.setFocusableInTouchMode(true);
        mPickerDay.setOnValueChangedListener(dayChangedListener);

        AlertDialog.Builder birthDialog = new AlertDialog.Builder(this);
        birthDialog.setMessage(getString(R.string.bill_day_last));
        birthDialog.setView(v);
        birthDialog.setCancelable(false);
        birthDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // The listeners already wrote the last date, so confirming only shows and formats
                // it.
                mTvLast.setText(yearLast + "-" + monthLast + "-" + dayLast);

                // endTime ends at 23:59:59 so the whole last day is included, e.g. "2017-03-04
                // 23:59:59".
                if(monthLast<10) {
                    if(dayLast<10){
                        endTime =yearLast + "-0" + monthLast + "-0" + dayLast+" 23:59:59";
                    }else{
                        endTime =yearLast + "-0" + monthLast + "-" + dayLast+" 23:59:59";
                    }
                } else{
                    if(dayLast<10){
                        endTime =yearLast + "-" + monthLast + "-0" + dayLast+" 23:59:59";
                    }else{
                        endTime =yearLast + "-" + monthLast + "-" + dayLast+" 23:59:59";
                    }
                }

                // If the new last date is before the first date, reset moves the first date to six
                // days before it and rewrites startTime.
                compare();//作首末时间比较，若不通过则还原首位时间
            }
        });

        birthDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Puts back the last date saved when its label was clicked, undoing the listeners'
                // live edits.
                yearLast =yearTemp;//还原选择的时间
                monthLast =monthTemp;
                dayLast = dayTemp;
            }
        });
        return birthDialog;
    }

    /**
     * 时间年选择
     */
    private NumberPicker.OnValueChangeListener yearChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            yearLast = mPickerYear.getValue();
            // Recomputes February for the chosen year, e.g. 2016 gives 29 and 2017 gives 28.
            fedDays = daysInMonth(yearLast, 2);
            if (mPickerMonth.getValue() == 2){
                mPickerDay.setMaxValue(fedDays);
            }
            // Today's month caps the months only in today's year; other years allow all 12.
            if(yearLast == yearMax){ //选择当前年
                mPickerMonth.setMaxValue(monthMax);
            } else {
                mPickerMonth.setMaxValue(12);
            }

            // The month listener sets the day range for the month shown in this year and reads
            // back the clamped month and day.
            monthChangedListener.onValueChange(mPickerMonth, monthLast, mPickerMonth.getValue());
        }
    };
    /**
     * 月选择
     */
    private NumberPicker.OnValueChangeListener monthChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Same steps as the first-date month listener, but uses fedDays and caps at today
            // instead of at the last date.
            monthLast = mPickerMonth.getValue();
            switch (monthLast){
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    mPickerDay.setMaxValue(31);
                    break;
                case 2:
                    mPickerDay.setMaxValue(fedDays);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    mPickerDay.setMaxValue(30);
                    break;
            }

            // In today's year and month the day cannot pass today, e.g. today 2017-3-3 caps March
            // 2017 at 3.
            if(yearLast == yearMax && monthLast == monthMax){ //选择当前月
                mPickerDay.setMaxValue(dayMax);
            }
            // Read after the maximum is set, so dayLast holds the clamped value.
            dayLast = mPickerDay.getValue();
        }
    };
    /**
     * 日选择
     */
    private NumberPicker.OnValueChangeListener dayChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            dayLast = mPickerDay.getValue();

        }
    };
}
