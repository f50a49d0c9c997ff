/*
 * Shows a full-width centred dialog holding one image that Glide loads from the hb string. A tap
 * on that image opens LoginActivity and then closes the dialog; the image is the only view given a
 * click handler.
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
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.activity.LoginActivity;

public class SJFDialogCenter extends Dialog implements View.OnClickListener{
    private Context context;

    /**
     * hb is passed straight to Glide's load, so it can be any string source Glide accepts, such as
     * a URL or a file path.
     */
    public SJFDialogCenter(Context context, String hb) {
        super(context, R.style.dialog);
        setContentView(R.layout.sjf_dialog_lay);
        this.context = context;
        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowparams.width = dm.widthPixels;
        window.setAttributes(windowparams);
        ImageView imageView = (ImageView) window.findViewById(R.id.sjf);
        imageView.setOnClickListener(this);
        // dontAnimate makes Glide show the loaded image without its default transition.
        Glide.with(context).load(hb).dontAnimate().into(imageView);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_center_style);
    }

    @Override
    public void onClick(View v) {
        // Only the image id is handled, since the image is the only view this listener is
        // registered on.
        switch (v.getId()){
            case R.id.sjf:
                // The activity is started from the dialog's stored context, and the dialog is
                // dismissed afterwards.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                SJFDialogCenter.this.dismiss();
                break;
        }
    }
}
