/*
 * A centered, full-width loading dialog that starts its indicator on show. Every way of closing it
 * runs a smooth hide animation first. Touches outside the dialog do not close it.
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
import com.cyvevex.funny.funny.loading.LoadingIndicatorView;

public class LoadingDialog extends Dialog {
    private LoadingIndicatorView loading;
    public LoadingDialog(Context context) {
        super(context,R.style.loading_dialog);


        setContentView(R.layout.loading_dialog_layout);
        Window window = this.getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Takes the full display width in pixels, with the content centered by the gravity below.
        windowparams.width = dm.widthPixels;
        window.setAttributes(windowparams);
        loading =(LoadingIndicatorView) window.findViewById(R.id.loading);
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void show() {
        super.show();
        loading.show();
    }

    /**
     * Closes the dialog rather than only hiding it, so later calls to show() go through a fresh
     * display.
     */
    @Override
    public void hide() {
        loading.smoothToHide();
        super.dismiss();
    }

    /**
     * Runs the indicator's smooth hide before the window is removed.
     */
    @Override
    public void dismiss() {
        loading.smoothToHide();
        super.dismiss();
    }
}
