/*
 * Shows a full-width centred dialog that lets the user claim the red packet attached to one chat
 * message by tapping an animated image. The constructor fills in the sender's avatar, nickname and
 * title from the ChatItem and leaves the animation paused. A tap starts the animation and posts a
 * claim request. On a status-1 reply, the locally stored copy of the message is marked uploaded,
 * and after a delay the dialog opens RedHelperOpenActivity for the same packet and closes itself.
 * A failed request, a rejected claim or a missing stored row closes the dialog with a toast
 * instead.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.RedHelperOpenActivity;
import com.cyvevex.funny.funny.model.RequestTakeRedData;
import com.cyvevex.funny.funny.model.database.ChatItem;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.MyDataBaseUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OpenRedDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private ChatItem item;
    private GifView gifView;
    /**
     * Set on the first tap on the animation and never cleared, so each dialog instance sends at
     * most one claim request.
     */
    private boolean requesting;
    private final String TAG = OpenRedDialog.class.getSimpleName();

    public OpenRedDialog(Context context, ChatItem item) {
        super(context, R.style.dialog);
        setContentView(R.layout.open_red_dialog);
        this.context = context;
        this.item = item;
        // Stretches the window to the display's full pixel width. Only the width attribute is
        // changed.
        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowparams.width = dm.widthPixels;
        window.setAttributes(windowparams);
        window.findViewById(R.id.cancel).setOnClickListener(this);
        SimpleDraweeView userImage = (SimpleDraweeView)window.findViewById(R.id.user_icon);
        ImageLoader.loadImage(userImage, item.getSrc_header_path());
        TextView userNick = (TextView) window.findViewById(R.id.user_name);
        userNick.setText(item.getSrc_nick_name());
        TextView title = (TextView) window.findViewById(R.id.user_remark);
        title.setText(item.getTitle());
        gifView = (GifView) window.findViewById(R.id.gif);
        // Starts paused so the animation runs only once a claim is under way. The same view is
        // also the tap target that starts the claim.
        gifView.pause();
        gifView.setOnClickListener(this);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_center_style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The first tap plays the animation and sends the claim request. Later taps are
            // ignored.
            case R.id.gif:
                if(gifView!=null && !requesting){
                    requesting = true;
                    gifView.play();
                    getRed();
                }
                break;
            case R.id.cancel:
                OpenRedDialog.this.dismiss();
                break;
        }
    }

    /**
     * Builds the POST parameters from the chat item and sends the claim request; the outcome
     * arrives in the callback below. The year is the first four characters of create_at, so
     * create_at must be non-null and at least four characters long.
     */
    private void getRed(){
        Map<String,String> map = new HashMap<>();
        map.put("rel_msg_id",item.getId());
        map.put("year", item.getCreate_at().substring(0,4));
        // rel_hb_id is sent only when it is non-null and non-empty, because TextUtils.isEmpty
        // treats both cases alike.
        if(!TextUtils.isEmpty(item.getRel_hb_id())){
            map.put("rel_hb_id",item.getRel_hb_id());
        }
        new RequestUtils(context,TAG, "https://im.redpacket.example/m/im/takeHb", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestTakeRedData data = GsonUtils.getResult(result,RequestTakeRedData.class);
                if(data!=null){
                    // Status 1 means the claim succeeded. Any other status shows the server's info
                    // text as the toast.
                    if(data.getStatus() == 1){
                        // Reloads the message from the local database by its id and works on the
                        // first stored row. If no row is found, the claim is treated like a
                        // network failure.
                        List<ChatItem> lists = MyDataBaseUtils.queryChatDataList(item.getId());
                        if(lists!=null&&lists.size()>0){
                            ChatItem item = lists.get(0);
                            if(item!=null){
                                item.setIsUpload(true);
                                // The local item shadows the field, so the qualified reference is
                                // needed to mark the dialog's own copy as uploaded as well.
                                OpenRedDialog.this.item.setIsUpload(true);
                                MyDataBaseUtils.updateChatItem(item);
                                jump();
                            }
                        }else{
                            OpenRedDialog.this.dismiss();
                            Toast.makeText(context,"网络异常，红包获取失败,请稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        OpenRedDialog.this.dismiss();
                        Toast.makeText(context,data.getInfo(),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    OpenRedDialog.this.dismiss();
                    Toast.makeText(context,"网络异常，红包获取失败,请稍后重试",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void fail(VolleyError volleyError) {
                // Stops the animation, shows the network-error toast and closes the dialog; the
                // request is not retried.
                if(gifView!=null){
                    gifView.pause();
                }
                Toast.makeText(context,"网络异常，红包获取失败,请稍后重试",Toast.LENGTH_SHORT).show();
                OpenRedDialog.this.dismiss();
            }
        });
    }

    /**
     * Uses a one-shot Timer so the animation keeps playing for 800 ms before RedHelperOpenActivity
     * opens. The extras mirror the request parameters: the message id as red_id, the
     * four-character year, and rel_hb_id only when it is present.
     */
    private void jump(){
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                        Intent intent = new Intent(context, RedHelperOpenActivity.class);
                        intent.putExtra("red_id",item.getId());
                        intent.putExtra("year",item.getCreate_at().substring(0,4));
                        if(!TextUtils.isEmpty(item.getRel_hb_id())){
                            intent.putExtra("rel_hb_id",item.getRel_hb_id());
                        }
                        context.startActivity(intent);
                        OpenRedDialog.this.dismiss();
                        // Releases the Timer's background thread once its only task has run.
                        timer.cancel();
            }
        },800);
    }
}
