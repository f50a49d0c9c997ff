/*
 * Builds the app's popup dialogs and sends the server requests that their choices trigger.
 * Bottom-sheet menus, each a SpinnerDialogBottom filled with an ArrayAdapter over spinner_item
 * rows, route a tapped position to collecting, following, reporting, blacklisting, opening a
 * profile or clearing chat history. Each request goes through RequestUtils as a POST. Its reply is
 * parsed by GsonUtils, and the outcome is shown as a Toast on the given Context. Reporting takes
 * three steps: getReportType fetches the reason list, showReportDialog lets the user pick a
 * reason, and postReposrt sends it. Every method is static except getResetDialog, which is reached
 * through the lazily built singleton.
 */
package com.cyvevex.funny.funny.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.message.UmengRegistrar;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.Chat2Activity;
import com.cyvevex.funny.funny.activity.LoginActivity;
import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.model.ReportType;
import com.cyvevex.funny.funny.model.RequestGetReportTypeData;
import com.cyvevex.funny.funny.model.RequestResultData;
import com.cyvevex.funny.funny.widget.SpinnerDialogBottom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类的介绍：dialog提示框类
 */
public class DialogUtils {

    /**
     * Passed as the tag to every RequestUtils call in this class.
     */
    private static final String TAG = DialogUtils.class.getSimpleName();
    private static DialogUtils sInstance;

    private DialogUtils() {

    }

    /**
     * 单例模式 实例化
     */
    public static DialogUtils getInstance() {
        // Created on the first call and reused afterwards; getResetDialog is the only instance
        // method, so this is how callers reach it.
        if (sInstance == null)
            sInstance = new DialogUtils();
        return sInstance;
    }


    /**
     * Report-target codes. showReport compares against TYPE_USER to choose between uid and cid,
     * and the chosen code is sent unchanged as c_type by postReposrt. For example, reporting a
     * user from the chat menu sends c_type 1 with that user's uid as rel_id.
     */
    public static int TYPE_USER = 1;
    public static int TYPE_CONTENT = 2;
    public static int TYPE_DYNAMIC = 3;


    /**
     * 底部点击列表
     */
    public static SpinnerDialogBottom bottomList(final Context mContext, String[] status, final BottomItemClickListener listener) {
        // A new dialog is built on every call, so each menu is independent; the caller's status
        // array supplies the rows in order.
        final SpinnerDialogBottom spinnerDialogBottom = new SpinnerDialogBottom(mContext);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, R.id.text1, status);
        spinnerDialogBottom.setAdapter(adapter);
        spinnerDialogBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is closed before the callback runs, so the listener can open another
                // dialog without the two overlapping. The position passed on is the index into
                // status: tapping the second row gives 1.
                spinnerDialogBottom.dismiss();
                listener.onItemclick(position);
            }
        });
        spinnerDialogBottom.setCancelButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialogBottom.dismiss();
            }
        });
        // Shown here and also returned so the caller can dismiss it later.
        spinnerDialogBottom.show();
        return spinnerDialogBottom;
    }

    /**
     * 底部item点击事件接口
     */
    public interface BottomItemClickListener {
        /**
         * Receives the zero-based index of the tapped row.
         */
        public void onItemclick(int postion);
    }


    /**
     * @param reportType 1是user，2是内容，3是动态
     */
    public static void showReport(final Context mContext, final String cid, final String uid, final int type, final int reportType) {
        final SpinnerDialogBottom spinnerDialogBottom = new SpinnerDialogBottom(mContext);
        // Rows come from the select_jubao_shoucang array, and the switch below treats index 0 as
        // collect, 1 as follow and 2 as report.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, R.id.text1, mContext.getResources().getStringArray(R.array.select_jubao_shoucang));
        spinnerDialogBottom.setAdapter(adapter);
        spinnerDialogBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spinnerDialogBottom.dismiss();
                // Login is checked only after a row is tapped. A logged-out user is sent to
                // LoginActivity whatever row they chose, and nothing is posted.
                if (SPUtils.getLoginStatus(mContext)) {
                    switch (position) {
                        case 0:
                            // An empty or null id skips the request without any message, here and
                            // in the other cases.
                            if (!TextUtils.isEmpty(cid))
                                postCollection(mContext, type, cid);
                            break;
                        case 1:
                            if (!TextUtils.isEmpty(uid))
                                postAtten(mContext, uid);
                            break;
                        case 2:
                            // A user report targets uid, while content and dynamic reports target
                            // cid. So reportType 2 with an empty cid does nothing, even when uid
                            // is set.
                            if (reportType == TYPE_USER) {
                                if (!TextUtils.isEmpty(uid))
                                    getReportType(mContext, uid, reportType);
                            } else {
                                if (!TextUtils.isEmpty(cid))
                                    getReportType(mContext, cid, reportType);
                            }

                            break;
                        default:
                            break;
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        spinnerDialogBottom.setCancelButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialogBottom.dismiss();
            }
        });
        spinnerDialogBottom.show();
    }

    /**
     * 收藏
     */
    public static void postCollection(final Context mContext, int type, String id) {
        Map<String, String> map = new HashMap<>();
        // The int code is turned into a string by concatenation, so type 2 is sent as "2"; id goes
        // in rel_id.
        map.put("c_type", type + "");
        map.put("rel_id", id);
        new RequestUtils(mContext, TAG, "https://api.app.example/m/u/collect", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData baseData = GsonUtils.getResult(result, RequestResultData.class);
                // A reply that GsonUtils cannot turn into RequestResultData gives null and is
                // treated like a network failure. Status 1 means success, and any other status
                // shows the server's info text.
                if (baseData != null) {
                    if (baseData.getStatus() == 1) {
                        Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, baseData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 关注
     */
    private static void postAtten(final Context mContext, String id) {
        Map<String, String> map = new HashMap<>();
        // The id of the user to follow goes in fid.
        map.put("fid", id);
        new RequestUtils(mContext, TAG, "https://api.app.example/m/u/follow", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData baseData = GsonUtils.getResult(result, RequestResultData.class);
                if (baseData != null) {
                    // The success toast appears only when data is present and has_follow is true;
                    // in every other parsed case the server's info text is shown.
                    if (baseData.getData() != null && baseData.getData().isHas_follow()) {
                        if (baseData.getData().isHas_follow()) {
                            Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "取消关注", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, baseData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(mContext, "关注失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * reportType 1是user，2是内容，3是动态
     */
    public static void getReportType(final Context mContext, final String id, final int reportType) {
        // When no client id is stored yet, the Umeng registration id is fetched and saved through
        // SPUtils before the request is made.
        if (TextUtils.isEmpty(SPUtils.getCLIENT_ID(mContext))) {
            String token = UmengRegistrar.getRegistrationId(mContext);
            SPUtils.setCLIENT_ID(token, mContext);
        }
        // Sent with no parameters; the reply carries the list of report reasons.
        new RequestUtils(mContext, TAG, "https://api.app.example/m/u/getReportReasonType", Request.Method.POST, null, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                final RequestGetReportTypeData baseData = GsonUtils.getResult(result, RequestGetReportTypeData.class);
                // The reason dialog opens only when the reply parses and has data. A parse
                // failure, or a network error (fail below is empty), gives the user no feedback.
                if (baseData != null && baseData.getData() != null) {
                    showReportDialog(mContext, reportType, id, baseData.getData());
                }
            }

            @Override
            public void fail(VolleyError error) {

            }
        });


    }

    /**
     * 举报原因选择
     */
    private static void showReportDialog(final Context mContext, final int reportType, final String cid, final List<ReportType> list) {
        final DialogUtil dialogUtil = new DialogUtil(mContext);
        List<String> strings = new ArrayList<>();
        // Labels are copied in list order, so one tapped position indexes both strings and list.
        for (int i = 0; i < list.size(); i++) {
            strings.add(list.get(i).getTxt());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, R.id.text1, strings);

        dialogUtil.showListDialog(R.string.repost_type, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the reason's own type code, not the row position, and the id carried in
                // from showReport or getChatDialog becomes rel_id.
                postReposrt(mContext, reportType, cid, list.get(position).getType());
                dialogUtil.dismissDialog();
            }
        });
    }

    /**
     * 举报
     */
    private static void postReposrt(final Context mContext, int type, String id, int reasonType) {
        // Three fields are sent: the target code, the target id and the reason code.
        Map<String, String> map = new HashMap<>();
        map.put("c_type", type + "");
        map.put("rel_id", id);
        map.put("reason_type", reasonType + "");
        new RequestUtils(mContext, TAG, "https://api.app.example/m/u/report", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData baseData = GsonUtils.getResult(result, RequestResultData.class);
                // Status 1 shows success and status 0 shows the server's info text. Any other
                // status, or a reply that does not parse, shows nothing.
                if (baseData != null && baseData.getStatus() == 1) {
                    Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
                } else if (baseData != null && baseData.getStatus() == 0) {
                    Toast.makeText(mContext, baseData.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(mContext, "举报失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Swaps a list view with its empty-state view. A size above zero shows refresh and hides
     * nomessage, and zero or a negative size does the reverse. If either view is null, neither
     * view is touched.
     */
    public static void showNoLay(int size,View refresh,View nomessage){
        if(refresh !=null && nomessage!=null){
            if (size > 0) {
                nomessage.setVisibility(View.GONE);
                refresh.setVisibility(View.VISIBLE);
            } else {
                nomessage.setVisibility(View.VISIBLE);
                refresh.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 网络异常请求数据的Dialog
     */
    public Dialog getResetDialog(Context mContext, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(mContext);
        backDialog.setMessage("网络异常，加载失败");
        // Not cancelable, so back presses and outside taps do not close it; only its buttons end
        // it, with the retry action left to the caller's listener.
        backDialog.setCancelable(false);
        backDialog.setPositiveButton("重新加载", onClickListener);
        backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // Returned without being shown; the caller decides when to show it.
        return backDialog.create();
    }


    /**
     * 聊天页的底部菜单
     */
    public static void getChatDialog(final Context mContext, final String uid) {
        final SpinnerDialogBottom spinnerDialogBottom = new SpinnerDialogBottom(mContext);
        // Rows come from the chat_dialog array. Positions 0 to 3 open the profile, report the
        // user, blacklist the user and clear local history; any other position does nothing.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, R.id.text1, mContext.getResources().getStringArray(R.array.chat_dialog));
        spinnerDialogBottom.setAdapter(adapter);
        spinnerDialogBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                spinnerDialogBottom.dismiss();
                switch (position) {
                    case 0:
                        // mContext must be an Activity here because the transition override casts
                        // it. The type extra 4 is passed to SpaceActivity along with the uid.
                        Intent intent = new Intent(mContext, SpaceActivity.class);
                        intent.putExtra("uid", uid);
                        intent.putExtra("type", 4);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        break;
                    case 1:
                        // Always reported as a user, so uid becomes rel_id and c_type is 1. Unlike
                        // showReport, this path makes no login or empty-id check first.
                        getReportType(mContext, uid, TYPE_USER);
                        break;
                    case 2:
                        addBlack(mContext, uid);
                        break;
                    // This row only works when mContext is a Chat2Activity, because of the cast
                    // that follows.
                    case 3:
                        ((Chat2Activity)mContext).deleteLocalHistory();
                        break;
                }
            }
        });
        spinnerDialogBottom.setCancelButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialogBottom.dismiss();
            }
        });
        spinnerDialogBottom.show();
    }

    /**
     * 加入黑名单
     */
    private static void addBlack(final Context mContext, final String id) {
        Map<String, String> map = new HashMap<>();
        // The blacklisted user's id goes in to_uid. Toasts follow the same status-1 rule as
        // postCollection.
        map.put("to_uid", id);
        new RequestUtils(mContext, TAG, "https://api.app.example/m/u/black", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData baseData = GsonUtils.getResult(result, RequestResultData.class);
                if (baseData != null) {
                    if (baseData.getStatus() == 1) {
                        Toast.makeText(mContext, "加入黑名单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, baseData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Toast.makeText(mContext, "加入黑名单失败", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
