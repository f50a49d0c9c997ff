/*
 * Shows the same red-packet claim dialog, but for an entry in a received-packet record list
 * instead of a chat message. The layout, the sizing and the tap-to-claim flow match OpenRedDialog.
 * Here the message id comes from the record's rel_msg_id and the year is supplied by the caller.
 * On a successful claim the record entry is updated in place and the shared adapter is told to
 * redraw before the delayed jump to RedHelperOpenActivity, which also receives a hide extra. A
 * failed request or a rejected claim closes the dialog with a toast.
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
import com.cyvevex.funny.funny.adapter.RedRecordAdapter;
import com.cyvevex.funny.funny.model.ReceiveData;
import com.cyvevex.funny.funny.model.RequestTakeRedData;
import com.cyvevex.funny.funny.model.TakeRedData;
import com.cyvevex.funny.funny.utils.GsonUtils;
import com.cyvevex.funny.funny.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OpenRedRecodrdDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private ReceiveData item;
    private GifView gifView;
    /**
     * Year sent both in the claim request and in the activity extras as its decimal text. Unlike
     * the chat dialog, it is not cut from a timestamp.
     */
    private int year;
    /**
     * List adapter that is refreshed after the record entry is changed, so the list can show the
     * claimed state.
     */
    private RedRecordAdapter adapter;
    /**
     * Guards against a second claim: it is set on the first tap and never reset.
     */
    private boolean claiming;
    private final String TAG = OpenRedDialog.class.getSimpleName();
    
    public OpenRedRecodrdDialog(Context context, ReceiveData item, int year, RedRecordAdapter adapter) {
        super(context, R.style.dialog);
        setContentView(R.layout.open_red_dialog);
        this.context = context;
        this.item = item;
        this.year = year;
        this.adapter = adapter;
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
        // Kept still until the user taps it; that tap is what sends the claim.
        gifView.pause();
        gifView.setOnClickListener(this);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_center_style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gif:
                // Only the first tap plays the animation and sends the request. Later taps,
                // including those while the request is pending, do nothing.
                if(gifView!=null && !claiming){
                    claiming = true;
                    gifView.play();
                    getRed();
                }
                break;
            case R.id.cancel:
                OpenRedRecodrdDialog.this.dismiss();
                break;
        }
    }

    private void getRed(){
        Map<String,String> map = new HashMap<>();
        map.put("rel_msg_id",item.getRel_msg_id());
        // year + "" turns the int into its decimal digits for the form parameter.
        map.put("year", year+"");
        if(!TextUtils.isEmpty(item.getRel_hb_id())){
            map.put("rel_hb_id",item.getRel_hb_id());
        }
        new RequestUtils(context,TAG, "https://im.redpacket.example/m/im/takeHb", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestTakeRedData data = GsonUtils.getResult(result,RequestTakeRedData.class);
                if(data!=null){
                    if(data.getStatus() == 1){
                            // A status-1 reply must carry a data object, because its update time
                            // and remark are read directly.
                            TakeRedData reddata = data.getData();
                            // Mutates the caller's ReceiveData in place: the button label is
                            // cleared and the reply's update time and remark are copied in.
                            // notifyDataSetChanged then lets the list redraw with these values.
                            item.setBtn_name("");
                            item.setUpdate_at(reddata.getUpdate_at());
                            item.setRemark(reddata.getRemark());
                            adapter.notifyDataSetChanged();
                            jump();
                    }else{
                        OpenRedRecodrdDialog.this.dismiss();
                        Toast.makeText(context,data.getInfo(),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    OpenRedRecodrdDialog.this.dismiss();
                    Toast.makeText(context,"网络异常，红包获取失败,请稍后重试",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void fail(VolleyError volleyError) {
                // Stops the animation, shows the network-error toast and closes the dialog without
                // retrying.
                if(gifView!=null){
                    gifView.pause();
                }
                Toast.makeText(context,"网络异常，红包获取失败,请稍后重试",Toast.LENGTH_SHORT).show();
                OpenRedRecodrdDialog.this.dismiss();
            }
        });
    }

    /**
     * Waits 800 ms on a one-shot Timer, then opens RedHelperOpenActivity with the record's message
     * id, the caller's year and, when it is non-empty, rel_hb_id. The dialog closes after the
     * activity is started.
     */
    private void jump(){
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                        Intent intent = new Intent(context, RedHelperOpenActivity.class);
                        intent.putExtra("red_id",item.getRel_msg_id());
                        intent.putExtra("year",year+"");
                        // The hide extra is added only by this record dialog, not by the chat
                        // version.
                        intent.putExtra("hide","hide");
                        if(!TextUtils.isEmpty(item.getRel_hb_id())){
                            intent.putExtra("rel_hb_id",item.getRel_hb_id());
                        }
                        context.startActivity(intent);
                        OpenRedRecodrdDialog.this.dismiss();
                        // Releases the Timer's background thread after its single run.
                        timer.cancel();
                }
        },800);
    }
}
