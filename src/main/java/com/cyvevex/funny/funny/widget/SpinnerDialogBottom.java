/*
 * Bottom sheet holding a list and a cancel text. The constructor inflates the layout and looks up
 * both views; callers then supply the adapter, item click listener, and cancel label and action
 * through the setters.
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
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;

public class SpinnerDialogBottom extends Dialog{

    private ListView list;
    /**
     * Usable any time after construction, because list is assigned in the constructor. It only
     * forwards to the ListView.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        list.setOnItemClickListener(onItemClickListener);
    }
    public void setAdapter(ListAdapter mAdapter) {
        list.setAdapter(mAdapter);
    }
    TextView cancel;

    /**
     * Until this is called, the cancel view has no click listener, so tapping it does nothing and
     * it shows the layout's own text.
     */
    public void setCancelButton(String title,View.OnClickListener listener){
        cancel.setText(title);
        cancel.setOnClickListener(listener);
    }

    public SpinnerDialogBottom(Context context) {

        super(context, R.style.dialog);
        setContentView(R.layout.spiner_window_layout);
        Window window = getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        //设置控件布局
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretched to full display width and anchored at the bottom, with the same animation
        // style as the share sheets.
        windowparams.width = dm.widthPixels;
        window.setAttributes(windowparams);
        //界面控件
        list = (ListView)window.findViewById(R.id.listview);
        cancel = (TextView)window.findViewById(R.id.cancel);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_style);
    }

}
