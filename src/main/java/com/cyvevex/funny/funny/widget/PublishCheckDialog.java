/*
 * Shows a full-width centred confirmation dialog. The no button simply dismisses it, and the yes
 * button runs the listener the caller passes in.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyvevex.funny.funny.R;

public class PublishCheckDialog extends Dialog {

    public PublishCheckDialog(Context context,View.OnClickListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.publish_chack_lay);
        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowparams.width = dm.widthPixels;
        window.setAttributes(windowparams);
        // Dismissal on no is built in here. Nothing in this class dismisses on yes, so the
        // caller's listener must close the dialog if it should go away.
        window.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishCheckDialog.this.dismiss();
            }
        });
        window.findViewById(R.id.yes).setOnClickListener(listener);
        window.setGravity(Gravity.CENTER);
        // Enter and exit animations come from the bottom style, while the gravity stays centred.
        window.setWindowAnimations(R.style.dialog_bottom_style);
    }
}
