/*
 * Builds a generic notice dialog in code: a white, rounded vertical card holding a bold title, a
 * text body, a hidden ListView, and a hidden bottom button with a one-pixel divider above it. The
 * dialog is 80% of the screen width and centred. The constructor calls show(), so the setters fill
 * in a dialog that is already visible. showListView swaps the body for the list, and
 * setDialogSingleBt reveals the button and its divider together. The button does nothing until
 * setOnFirstClickListener supplies a listener.
 */
package com.cyvevex.funny.funny.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;

/**
 * 通用提示对话框：标题、提示内容或一个列表、底部一个按钮。创建即显示，之后用各个set方法填内容。
 */
public class FunnyNoticeDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private ListView listView;
    private TextView firstButton;
    private View buttonLine;

    public FunnyNoticeDialog(Context context) {
        super(context, R.style.dialog);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp of padding. For example, a density of 2 gives 32 px, and the button uses three
        // quarters of it (24 px) above and below its text.
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackgroundDrawable(bg);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding / 2);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setPadding(padding, padding / 2, padding, padding);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        // Stays hidden until showListView(true) is called.
        listView.setVisibility(View.GONE);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        firstButton = new TextView(context);
        firstButton.setTextColor(Color.parseColor("#ff6633"));
        firstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        firstButton.setGravity(Gravity.CENTER);
        firstButton.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
        firstButton.setVisibility(View.GONE);
        // The divider is added before the button so it sits above it; both start hidden and are
        // toggled together.
        buttonLine = new View(context);
        buttonLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
        buttonLine.setVisibility(View.GONE);
        // A height of 1 is in pixels, not dp, so the line stays one physical pixel thick on every
        // density.
        root.addView(buttonLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(firstButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        // Showing from the constructor means the dialog must be built with a context that can show
        // a window, such as an Activity.
        show();
    }

    /**
     * Both setTitle overrides write to the custom title view, so the text appears in the card
     * rather than as a window title.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 提示内容居中显示
     */
    public void setContentCenter() {
        contentView.setGravity(Gravity.CENTER);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * 显示底部的单个按钮
     *
     * @param single        是否显示按钮
     * @param textId        按钮文字的资源id
     * @param backgroundRes 按钮背景资源id，0为默认
     */
    public void setDialogSingleBt(boolean single, int textId, int backgroundRes) {
        // The text is set even when hiding, so textId must be a valid string resource in both
        // cases. A backgroundRes of 0 keeps the current background.
        int visibility = single ? View.VISIBLE : View.GONE;
        firstButton.setVisibility(visibility);
        buttonLine.setVisibility(visibility);
        firstButton.setText(textId);
        if (backgroundRes != 0) {
            firstButton.setBackgroundResource(backgroundRes);
        }
    }

    public void setOnFirstClickListener(View.OnClickListener listener) {
        firstButton.setOnClickListener(listener);
    }

    /**
     * 显示列表（代替提示内容）
     */
    public void showListView(boolean show) {
        // The list and the text body are mutually exclusive; passing false brings the text body
        // back.
        listView.setVisibility(show ? View.VISIBLE : View.GONE);
        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setListItemOnClick(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
