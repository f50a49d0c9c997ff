/*
 * A bottom-anchored, full-width dialog in which the user picks a gift from a grid, sets a count
 * and posts it as an award to an article. The grid adapter shares the giftItems list, and the
 * index select marks which item carries the isSelect flag. The count num starts at 1 and is
 * changed by the add and subtract buttons or by tapping the selected cell again. Sending needs a
 * login and a balance, set through setPoint, of at least num. Callers should call setItems with a
 * non-empty list before any send.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.ArticleDeatil2Activity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.SmilePointActivity;
import com.cyvevex.funny.funny.adapter.GiftDialogAdapter;
import com.cyvevex.funny.funny.model.GiftItem;
import com.cyvevex.funny.funny.model.RequestGiftData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;
import com.cyvevex.funny.funny.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftDialogBottom extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener  {


    private final String TAG = GiftDialogBottom.class.getSimpleName();
    private TextView mTvPoint;
    private Button mBtnSub;
    private TextView mTvNum;
    /**
     * The count sent with the award. The subtract button is disabled at 1, so the buttons never
     * take it below 1, and it is reset to 1 whenever another gift is selected.
     */
    private int num = 1;
    private Context mContext;

    private List<GiftItem> giftItems = new ArrayList<>();
    private GiftDialogAdapter mAdapter;
    /**
     * The index into giftItems of the highlighted gift. It starts at 0, so setItems flags the
     * first item.
     */
    private int select = 0 ;
    private String articleId;
    /**
     * The balance parsed in setPoint. It stays 0 until a non-empty value arrives, so the send
     * check fails for every count until then.
     */
    private int mypoint;
    public GiftDialogBottom(Context context) {
        super(context, R.style.dialog);


        setContentView(R.layout.gift_bottom_layout);
        mContext = context;
        Window window = this.getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the full display width in pixels; together with the BOTTOM gravity set below, this
        // makes the dialog a full-width sheet along the bottom edge.
        windowparams.width = dm.widthPixels;

        window.setAttributes(windowparams);

        GridView mGridView = (GridView) window.findViewById(R.id.grid_gift);
        // The adapter is given the same list object, so appending items or flipping isSelect flags
        // needs only notifyDataSetChanged.
        mAdapter = new GiftDialogAdapter(giftItems,context);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        mTvPoint = (TextView) window.findViewById(R.id.tv_my_point);
        mBtnSub = (Button) window.findViewById(R.id.btn_sub);
        mBtnSub.setOnClickListener(this);
        window.findViewById(R.id.btn_inter).setOnClickListener(this);
        window.findViewById(R.id.btn_add).setOnClickListener(this);
        mTvNum = (TextView) window.findViewById(R.id.tv_push_no);

        // initSub must run after the subtract button gets its listener, because setOnClickListener
        // makes a view clickable again; in the other order the button would start enabled at a
        // count of 1.
        initSub();
        window.findViewById(R.id.tv_send).setOnClickListener(this);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_style);

    }

    /**
     * Appends to the list, so a second call adds duplicates. An empty list throws
     * IndexOutOfBoundsException at get(select).
     */
    public void setItems(List<GiftItem> items){
        giftItems.addAll(items);
        giftItems.get(select).setIsSelect(true);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Null or empty input leaves mypoint unchanged but still updates the label. Non-numeric text
     * throws NumberFormatException from parseInt.
     */
    public void setPoint(String point){
        if(!TextUtils.isEmpty(point)){
            mypoint = Integer.parseInt(point);
        }
        mTvPoint.setText(point);
    }

    /**
     * The selected item's update_at value, which sendGift sends with the award. It throws when the
     * list is empty.
     */
    public String getUpdate(){
        return giftItems.get(select).getUpdate_at();
    }

    public GiftDialogBottom(Context context,String articleId) {
        this(context);
        this.articleId = articleId;
    }

    public void setArticleId(String articleId){
        this.articleId = articleId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_inter:
                if(SPUtils.getLoginStatus(mContext)){
                    mContext.startActivity(new Intent(mContext,SmilePointActivity.class));
                }else {
                    mContext.startActivity(new Intent(mContext,LoginActivity.class));
                }

                dismiss();
                break;
            case R.id.tv_send:
                if(SPUtils.getLoginStatus(mContext)){
                    // Compares the balance with the count. For example, a balance of 5 with num 6
                    // shows the shortage toast and no request is made.
                    if(mypoint >=num) {
                        sendGift();
                    }else{
                        Toast.makeText(mContext,"笑币不足，请充值",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    mContext.startActivity(new Intent(mContext,LoginActivity.class));
                }

                // Dismisses right after sendGift starts its asynchronous request, so the callbacks
                // below run after the dialog has closed. The not-logged-in path closes it as well.
                dismiss();
                break;
            case R.id.btn_sub:
                sub();

                break;
            case R.id.btn_add:
                add();
                break;
        }
    }


    /**
     * Posts the article id (cid), the gift id (gid), the count and the gift's update_at. The
     * result comes back through the callback.
     */
    private void sendGift() {
        Map<String, String> map = new HashMap<>();
        map.put("cid",articleId);
        map.put("gid",getSelectId());
        map.put("num", num + "");
        map.put("update_at", getUpdate());
        new RequestUtils(
                mContext,
                TAG,
                "https://mapp.funny-app.example/m/c/award",
                Request.Method.POST,
                map,
                new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        RequestGiftData resultData = GsonUtils.getResult(result, RequestGiftData.class);
                        if (resultData != null) {
                            if (resultData.getStatus() == 1) {
                               Toast.makeText(mContext,"打赏成功",Toast.LENGTH_SHORT).show();
                                // Refreshes both the label and mypoint from the server's nowPoint,
                                // so the next balance check uses the new value.
                                setPoint(resultData.getData().getNowPoint());
                                cancel();
                                // Only a host of this activity type gets its detail view's tour()
                                // call; other contexts skip it.
                                if(mContext instanceof ArticleDeatil2Activity){
                                   ((ArticleDeatil2Activity)mContext).mDetailView.tour();
                                }
                            } else {
                                // 失败
                                Toast.makeText(mContext,resultData.getInfo(),Toast.LENGTH_SHORT).show();
                            }
                        } else {
                           // Reached when GsonUtils returns null for the response body.
                           Toast.makeText(mContext,"网络异常，赠送失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(VolleyError volleyError) {
                        Toast.makeText(mContext,"网络异常，赠送失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Returns the counter to 1 with the subtract button disabled and its background set to the
     * unselected drawable.
     */
    private void initSub(){
        num = 1;
        mTvNum.setText(""+num);
        mBtnSub.setClickable(false);
        setSubGround(false);
    }

    /**
     * Enables subtract on every call but switches its background only when crossing from 1 to 2.
     * For example, 1 becomes 2 and the background changes, while 2 becomes 3 with no background
     * change.
     */
    private void add(){
        num++;
        mBtnSub.setClickable(true);
        mTvNum.setText(""+num);
        if(num ==2)
            setSubGround(true);
    }


    /**
     * Disables subtract once the count reaches 1. For example, 2 becomes 1, the button turns
     * unclickable and its background reverts, while 3 becomes 2 and it stays enabled.
     */
    private void sub(){
        num--;
        mBtnSub.setClickable(num>1);
        if(num ==1){
            setSubGround(false);
        }
        mTvNum.setText(""+num);
    }


    private void setSubGround(boolean isClickable){
        mBtnSub.setBackgroundResource(isClickable? R.drawable.gift_sub_btn_select:R.mipmap.reduce_btn_un);
    }


    public int getNum(){
        return num;
    }

    /**
     * A tap on another cell moves the highlight and resets the count. A tap on the highlighted
     * cell counts up instead, so with cell 0 selected, two taps on it give num 3.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(select!=position){
            giftItems.get(select).setIsSelect(false);
            giftItems.get(position).setIsSelect(true);
            select=position;
            mAdapter.notifyDataSetChanged();
            initSub();
        }else{
            add();
        }
    }


    /**
     * Returns "" instead of throwing when select is past the end of the list, for example when the
     * list is empty.
     */
    public String getSelectId(){
        if(giftItems!=null && giftItems.size()>select){
            return giftItems.get(select).getId();
        }
        return "";
    }

}
