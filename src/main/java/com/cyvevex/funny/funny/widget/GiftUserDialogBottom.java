/*
 * A bottom sheet dialog that sends a chosen gift and count to a user, identified by userId,
 * instead of to an article. Its grid selection, counter and login handling match the article gift
 * dialog. It keeps no numeric balance, so sending is checked only for login. setUserId and a
 * non-empty setItems are expected before a send.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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

public class GiftUserDialogBottom extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener  {


    private final String TAG = GiftUserDialogBottom.class.getSimpleName();
    private TextView mTvPoint;
    private Button mBtnSub;
    private TextView mTvNum;
    /**
     * The gift count, at least 1 because subtract is disabled at 1. It is reset to 1 on any change
     * of selection.
     */
    private int num = 1;
    private Context mContext;

    private List<GiftItem> giftItems = new ArrayList<>();
    private GiftDialogAdapter mAdapter;
    /**
     * The index of the highlighted gift in giftItems. It starts at 0, so setItems flags the first
     * entry.
     */
    private int select = 0 ;
    /**
     * The recipient sent as uid. It stays null until setUserId is called.
     */
    private String userId;
    public GiftUserDialogBottom(Context context) {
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
        windowparams.width = dm.widthPixels;

        window.setAttributes(windowparams);

        GridView mGridView = (GridView) window.findViewById(R.id.grid_gift);
        mAdapter = new GiftDialogAdapter(giftItems,context);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        mTvPoint = (TextView) window.findViewById(R.id.tv_my_point);
        mBtnSub = (Button) window.findViewById(R.id.btn_sub);
        mBtnSub.setOnClickListener(this);
        window.findViewById(R.id.btn_inter).setOnClickListener(this);
        window.findViewById(R.id.btn_add).setOnClickListener(this);
        mTvNum = (TextView) window.findViewById(R.id.tv_push_no);

        // Placed after the subtract listener is attached, since setOnClickListener re-enables
        // clicking; this keeps the button disabled at the starting count of 1.
        initSub();
        window.findViewById(R.id.tv_send).setOnClickListener(this);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_style);

    }

    /**
     * Appends rather than replaces. An empty list throws at get(select).
     */
    public void setItems(List<GiftItem> items){
        giftItems.addAll(items);
        giftItems.get(select).setIsSelect(true);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Only sets the label text; no number is parsed or kept.
     */
    public void setPoint(String point){
        mTvPoint.setText(point);
    }

    public String getUpdate(){
        return giftItems.get(select).getUpdate_at();
    }

    public void setUserId(String userId){
        this.userId = userId;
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
                // No balance check here: a logged-in user always triggers the request. The dialog
                // is dismissed right after, and the response arrives later.
                if(SPUtils.getLoginStatus(mContext)){
                    sendGift();
                }else {
                    mContext.startActivity(new Intent(mContext,LoginActivity.class));
                }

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
     * Posts uid, gid, the count and the selected gift's update_at. Success shows a toast, updates
     * the label and cancels the dialog; a non-1 status shows the server's info text.
     */
    private void sendGift() {
        Map<String, String> map = new HashMap<>();
        map.put("uid",userId);
        map.put("gid",getSelectId());
        map.put("num", getNum() + "");
        map.put("update_at", getUpdate());
        new RequestUtils(
                mContext,
                TAG,
                "https://mapp.funny-app.example/m/u/award",
                Request.Method.POST,
                map,
                new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        RequestGiftData resultData = GsonUtils.getResult(result, RequestGiftData.class);
                        if (resultData != null) {
                            if (resultData.getStatus() == 1) {
                               Toast.makeText(mContext,"打赏成功",Toast.LENGTH_SHORT).show();
                                setPoint(resultData.getData().getNowPoint());
                                cancel();
                            } else {
                                // 失败
                                Toast.makeText(mContext,resultData.getInfo(),Toast.LENGTH_SHORT).show();
                            }
                        } else {
                           // A response that GsonUtils cannot turn into RequestGiftData gets the
                           // same toast as a network failure.
                           Toast.makeText(mContext,"网络异常，赠送失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(VolleyError volleyError) {
                        Toast.makeText(mContext,"网络异常，赠送失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void initSub(){
        num = 1;
        mTvNum.setText(""+num);
        mBtnSub.setClickable(false);
        setSubGround(false);
    }

    /**
     * Enables subtract on every increment; the background changes only when the count goes from 1
     * to 2.
     */
    private void add(){
        num++;
        mBtnSub.setClickable(true);
        mTvNum.setText(""+num);
        if(num ==2)
            setSubGround(true);
    }


    /**
     * Subtract stays clickable while the count is above 1. For example, 2 becomes 1, which
     * disables it and restores the unselected background.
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
     * A tap on a new cell swaps the isSelect flags, refreshes the grid and resets the count to 1.
     * A repeated tap on the selected cell adds one.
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
     * Unlike the article dialog, this has no bounds check, so an empty list throws here.
     */
    public String getSelectId(){
        return giftItems.get(select).getId();
    }

}
