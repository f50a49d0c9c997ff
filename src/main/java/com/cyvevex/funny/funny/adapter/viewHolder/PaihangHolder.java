/*
 * Defines a base view holder for leaderboard rows. It renders a follow button from an item's
 * relation code and toggles that relation through a follow request. It also shows a rank badge or
 * rank number based on the row position, and passes gift clicks to the hosting activity. A
 * subclass supplies setData and must assign the public view fields before the other methods touch
 * them. After a successful request, the item object itself is updated, so its new relation
 * persists for later binds.
 */
package com.cyvevex.funny.funny.adapter.viewHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.RankListActivity;
import com.cyvevex.funny.funny.model.PaiHangItem;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.newPullRefresh.adapter.BaseViewHolder;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class PaihangHolder extends BaseViewHolder<PaiHangItem>{

    /**
     * None of these views are looked up in this class's constructor, so each one stays null until
     * a subclass assigns it.
     */
    public TextView tvSign, tvName, tvNumTop, tvNumCen, tvNumBom,tvBtn,tvContent;
    public ImageView ivSex, ivIcon, ivVip, ivNumBg;
    public RelativeLayout btnLay;


    public PaihangHolder(ViewGroup parent, @LayoutRes int res) {
        super(parent, res);
    }

    /**
     * Three styles: relation 1 and relation 3 both get the gray centered button, each with its own
     * text. Any other value, such as 0 or 2, gets the yellow follow button with its text pushed
     * right by 10dp of padding.
     */
    public void setTvBtn(PaiHangItem data, Context mContext) {

        if (data.getRelation() == 1) {
            tvBtn.setText(R.string.space_actioned);
            tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
            tvBtn.setGravity(Gravity.CENTER);
            tvBtn.setPadding(0, 0, 0, 0);
        } else if (data.getRelation() == 3) {
            tvBtn.setText(R.string.attention_too);
            tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_gray));
            tvBtn.setGravity(Gravity.CENTER);
            tvBtn.setPadding(0, 0, 0, 0);
        } else {
            tvBtn.setText(R.string.add_attend);
            tvBtn.setBackground(mContext.getResources().getDrawable(R.drawable.button_select_yellow_add));
            // The centered branches reset padding to zero, so a recycled view that was last styled
            // here does not keep the 10dp offset.
            tvBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tvBtn.setPadding(0, 0, IntegerUtils.dip2px(mContext, 10), 0);
        }
    }

    /**
     * Only relations 1 and 3 ask for confirmation before calling cancel. Other relations call it
     * at once, so a single tap sends the request without a dialog.
     */
    public void preCancel(TextView tvBtn, final PaiHangItem data, final Context mContext) {
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getRelation() == 1 || data.getRelation() == 3) {
                    AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
                    backDialog.setMessage("确定取消关注" + data.getNick_name());
                    backDialog.setCancelable(false);
                    backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            cancel(data, mContext);
                        }
                    });
                    backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    backDialog.create().show();
                } else {
                    cancel(data, mContext);
                }
            }
        });
    }

    /**
     * The request sends the other user's uid as "fid". The "cancel" flag is added only for
     * relations 1 and 3, so the same endpoint serves both directions.
     */
    public void cancel(final PaiHangItem data, final Context mContext) {
        Map<String, String> map = new HashMap<>();
        map.put("fid", data.getUid());
        if (data.getRelation() == 1 || data.getRelation() == 3) {
            map.put("cancel", "1");
        }
        new RequestUtils(mContext, "cancelAttend", "https://mapp.example/m/u/follow", 1, map,
                new RequestUtils.RequestCallback() {
                    @Override
                    public void success(String result) {
                        RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                        if (resultData != null) {
                            // A status of 1 flips the local relation: 0 and 1 swap, and 2 and 3
                            // swap. For example, 2 becomes 3. The button is then restyled from the
                            // updated item. Any other value is left unchanged.
                            if (resultData.getStatus() == 1) {
                                if (data.getRelation() == 0) {
                                    data.setRelation(1);
                                } else if (data.getRelation() == 1) {
                                    data.setRelation(0);
                                } else if (data.getRelation() == 2) {
                                    data.setRelation(3);
                                } else if (data.getRelation() == 3) {
                                    data.setRelation(2);
                                }
                                setTvBtn(data, mContext);
                            } else {
                                // A parsed result whose status is not 1 shows the server's info
                                // text and leaves the relation unchanged.
                                Toast.makeText(mContext, resultData.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void fail(VolleyError volleyError) {
                        Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Subclasses bind a row here. The position is the zero-based index that setShow also expects.
     */
    public abstract void setData(PaiHangItem data,Context mContext,int position);

    /**
     * Zero-based position picks one of four displays, and the shown number is position+1.
     * Positions 0 to 2 show badge images 1 to 3. Positions 3 to 8 use tvNumTop (showing 4 to 9).
     * Positions 9 to 98 use tvNumCen, so position 9 shows "10". Position 99 and above uses
     * tvNumBom.
     */
    public void setShow(int position) {
        // The badge is hidden with INVISIBLE, so it keeps its layout space, while the number views
        // use GONE.
        ivNumBg.setVisibility(position < 3 ? View.VISIBLE : View.INVISIBLE);
        tvNumTop.setVisibility(position > 2 && position < 9 ? View.VISIBLE : View.GONE);
        tvNumCen.setVisibility(position > 8 && position < 99 ? View.VISIBLE : View.GONE);
        tvNumBom.setVisibility(position > 98 ? View.VISIBLE : View.GONE);
        if (position < 3) {
            if (position == 0) {
                ivNumBg.setImageResource(R.mipmap.badge_stars_1);
            } else if (position == 1) {
                ivNumBg.setImageResource(R.mipmap.badge_stars_2);
            } else {
                ivNumBg.setImageResource(R.mipmap.badge_stars_3);
            }
        } else if (position < 9) {
            tvNumTop.setText((position + 1) + "");
        } else if (position < 99) {
            tvNumCen.setText((position + 1) + "");
        } else {
            tvNumBom.setText((position + 1) + "");
        }
    }

    /**
     * The click is forwarded only when the context is a RankListActivity. In any other context the
     * listener does nothing.
     */
    public void senGift(RelativeLayout btnLay,final String uid,final Context mContext){
        btnLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mContext instanceof RankListActivity){
                    ((RankListActivity) mContext).showGiftDialog(uid);
                }
            }
        });
    }
}
