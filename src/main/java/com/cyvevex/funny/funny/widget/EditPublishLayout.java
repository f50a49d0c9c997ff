/*
 * Provides a text editor with a toggleable emoji panel for publishing. After the layout's children
 * are inflated, onFinishInflate gets the input method service, binds the text field and emoji
 * button, and builds the emoji pager. The panel and the soft keyboard are switched so that opening
 * the panel hides the keyboard, and closing it from the emoji button brings the keyboard back. The
 * pager holds a blank page, the emoji grid and another blank page, with one dot per page, and
 * swipes onto a blank page are sent back to the grid.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.adapter.DetailEmojiAdapter;
import com.cyvevex.funny.funny.adapter.EmojiPagerAdapter;
import com.cyvevex.funny.funny.model.ChatEmoji;
import com.cyvevex.funny.funny.utils.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

public class EditPublishLayout extends RelativeLayout implements View.OnClickListener {

    private EditText et_sendmessage;
    private ViewPager mEmojiViewpager;
    private View view;

    private InputMethodManager mInputManager;

    private List<View> pagerViews = new ArrayList<>();
    private List<View> pointViews = new ArrayList<>();
    /**
     * Index of the highlighted dot; it starts at 1 to match the grid page set as the current item.
     */
    private int piontIndex = 1;

    private Context context;

    public EditPublishLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public EditPublishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EditPublishLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
            // Fetched before onCreate so the show and hide helpers have it; it relies on the
            // context stored by the constructor.
            mInputManager=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        onCreate();
    }

    private void onCreate() {
        Init_View();
        preEmoji();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_show_text:
                // Tapping the text field closes an open panel; it never opens one.
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
                break;
            case R.id.edit_publish_emoji:
                // The emoji button toggles. An open panel closes and the keyboard is shown. A
                // closed panel first hides the keyboard, then opens.
                if (view.getVisibility() == VISIBLE) {
                    view.setVisibility(GONE);
                    showSoftInput();//显示软键盘
                } else {
                    hideSoftInput();//隐藏软键盘
                    view.setVisibility(VISIBLE);
                }
                break;
        }
    }

    private void showSoftInput(){
        et_sendmessage.requestFocus();
        // Focus is requested first and the show call is posted to the field, so it runs on a later
        // pass of the UI thread after the focus change.
        et_sendmessage.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(et_sendmessage, 0);
            }
        });
    }

    private void hideSoftInput(){
        mInputManager.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
    }

    /**
     * Returns true only if it closed an open panel, so a caller can tell whether the panel was
     * showing.
     */
    public boolean hideFaceView(){
        if(view.getVisibility() == VISIBLE){
            view.setVisibility(GONE);
            return true;
        }
        return false;
    }

    private void Init_View() {
        et_sendmessage = (EditText) findViewById(R.id.et_show_text);
        et_sendmessage.setOnClickListener(this);
        findViewById(R.id.edit_publish_emoji).setOnClickListener(this);
        view = findViewById(R.id.edit_emoji_choose);
        mEmojiViewpager = (ViewPager) findViewById(R.id.edit_emoji_viewpager);
    }

    /**
     * 预览表情
     */
    private void preEmoji(){
        // Emoji i, counting from 1, pairs name i-1 with the mipmap named "m" plus i. The names
        // array and the m1..mN images must therefore match in count and order. With three names,
        // the entries use m1, m2 and m3.
        String[] emojiName = getResources().getStringArray(R.array.emojis_name);
        final List<ChatEmoji> emojiList = new ArrayList<>();
        for (int i = 1; i < emojiName.length + 1; i ++) {
            ChatEmoji emoji = new ChatEmoji();
            emoji.setId(getResources().getIdentifier("m"+i, "mipmap",
                    context.getPackageName()));
            emoji.setCharacter(emojiName[i-1]);
            emojiList.add(emoji);
        }

        // A delete entry with no character is added after all emoji, so it is the last cell of the
        // grid.
        ChatEmoji emoji = new ChatEmoji();
        emoji.setId(getResources().getIdentifier("face_del_icon", "drawable",
                context.getPackageName()));
        emojiList.add(emoji);


        //先加入一张空的
        View v = new View(context);
        v.setBackgroundColor(Color.TRANSPARENT);
        // Blank pages sit before and after the grid, so a swipe past either end lands on a page
        // that the listener below redirects.
        pagerViews.add(v);
        //数据
        View parentView = LayoutInflater.from(context)
                .inflate(R.layout.detail_emoji_view_layout, null);
        GridView gridView = (GridView) parentView.findViewById(R.id.detail_gridview);
        DetailEmojiAdapter emoAdapter = new DetailEmojiAdapter(context,
                emojiList);
        gridView.setAdapter(emoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatEmoji emoji = emojiList.get(position);
                // If the character before the cursor is "]" and a "[" comes before it, the whole
                // token back to that "[" is removed. For example, "hi[smile]" with the cursor at 9
                // becomes "hi".
                // Otherwise one character is removed, and at position 0 nothing is.
                if (emoji.getId() == R.drawable.face_del_icon) {
                    int selection = et_sendmessage.getSelectionStart();
                    String text = et_sendmessage.getText().toString();
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1, selection);
                        if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
                            int start = text.lastIndexOf("[", selection - 1);
                            int end = selection;
                            et_sendmessage.getText().delete(start, end);
                            return;
                        }
                        et_sendmessage.getText().delete(selection - 1, selection);
                    }
                }
                // The delete entry has no character, so nothing is added after a deletion. An
                // emoji is appended to the end of the text, not inserted at the cursor.
                if (!TextUtils.isEmpty(emoji.getCharacter())) {
                    SpannableString spannableString = EmojiUtils.addFace(context,emoji.getId(),emoji.getCharacter());
                    et_sendmessage.append(spannableString);
                }
            }

        });
        //加入
        pagerViews.add(parentView);
        //再加入一张空的
        v = new View(context);
        v.setBackgroundColor(Color.TRANSPARENT);
        pagerViews.add(v);
        mEmojiViewpager.setAdapter(new EmojiPagerAdapter(pagerViews));
        // Starts on the grid page, which is index 1.
        mEmojiViewpager.setCurrentItem(1);
        //点
        LinearLayout pointLay = (LinearLayout) findViewById(R.id.edit_emoji_icon);
        ImageView imageView;
        // Adds one 8 by 8 pixel dot per page, with 10 pixel side margins. The dots for the two
        // blank pages are hidden, and dot 1 starts highlighted, so only the grid's dot is ever
        // visible.
        for (int i = 0; i < pagerViews.size(); i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.mipmap.dot_type_nl);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                            .LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            pointLay.addView(imageView, layoutParams);
            if (i == 0 || i == pagerViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.mipmap.dot_type_hl);
            }
            pointViews.add(imageView);
        }
        mEmojiViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                //空
                if (position == 0 || position == pagerViews.size() - 1) {
                    if (position == 0) {
                        mEmojiViewpager.setCurrentItem(1);
                    }
                    if (position == pagerViews.size() - 1) {
                        mEmojiViewpager.setCurrentItem(1);
                    }
                }

                // Clears the previously lit dot, lights the one for the current item and records
                // it for the next change.
                pointViews.get(piontIndex).setBackgroundResource(R.mipmap.dot_type_nl);
                pointViews.get(mEmojiViewpager.getCurrentItem()).setBackgroundResource(R.mipmap
                        .dot_type_hl);
                piontIndex = mEmojiViewpager.getCurrentItem();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
