/*
 * Shows a row of animated icons that the user picks by sliding a finger across it. build fills
 * child 0 with one item per EdIcon, and show pops the row in. Each ACTION_MOVE goes to Process,
 * which maps x to an icon slot, raises that icon and lowers the others. A release hands closing to
 * the manager through dismiss. build must run before show or any touch.
 */
package com.cyvevex.funny.funny.click_like;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.utils.IntegerUtils;
import com.cyvevex.funny.funny.utils.SoundPoolUtils;
import com.cyvevex.funny.funny.widget.GifView;

public class EdSliderView extends RelativeLayout {

    private EdSliderManager manager;

    /**
     * Set true once Process raises any icon; the release branch in dispatchTouchEvent reads it.
     */
    private boolean isSelected = false;

    /**
     * One entry per icon, true while that icon is raised.
     */
    private boolean[] flags;

    /**
     * Area, in coordinates offset by this view's position, where a move can pick an icon.
     */
    private Rect boundary;

    /**
     * Index of the icon under the finger, -1 if none.
     */
    private int index;
    private boolean isReversed;

    public EdSliderView(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Children are not clipped, so enlarged icons and titles can draw past this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        index = -1;
        isReversed = false;
    }

    /**
     * Armed by the first release with nothing selected; only a later such release dismisses.
     */
    private boolean isNeedCancel = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                Process(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (isSelected) {
                    dismiss();
                    SoundPoolUtils.playSoundDown();
                } else {
                    if (isNeedCancel) {
                        dismiss();
                    } else {
                        isNeedCancel = true;
                    }
                }
                break;
        }
        // Every event still reaches super, so children keep receiving touches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds one inflated item per icon, with its title hidden and its GIF playing, and sizes
     * flags to the icon count. The container must stay child 0, because show and Process find it
     * with getChildAt(0).
     */
    public void build(EdSliderBuilder builder) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(lp);
        container.setPadding(IntegerUtils.dip2px(getContext(), 5), 0, IntegerUtils.dip2px(getContext(), 5), IntegerUtils.dip2px(getContext(), 6));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundResource(builder.backgroundResId);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        for (EdIcon icon : builder.list) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.btn_like_item, null, false);
            TextView title = (TextView) layout.findViewById(R.id.text_hint);
            title.setText(icon.title);
            title.setVisibility(INVISIBLE);
            ImageView imgView = (ImageView) layout.findViewById(R.id.imgview);
            imgView.setImageResource(icon.imgId);
            GifView gifyView = (GifView) layout.findViewById(R.id.gifyview);
            gifyView.setGifResource(icon.drawableid);
            gifyView.play();
            container.addView(layout);
        }
        addView(container);
        this.manager = builder.manager;
        this.flags = new boolean[builder.list.size()];
        this.boundary = builder.boundary;
        this.isReversed = builder.isReversed;
    }

    /**
     * Icon i starts growing after i*80+150 ms, so the icon at i = 2 starts at 310 ms, once the 150
     * ms container animation is done.
     */
    public void show() {
        LinearLayout container = (LinearLayout) getChildAt(0);
        container.setScaleY(0f);
        container.animate().scaleY(1f).setDuration(150).start();
        SoundPoolUtils.playSoundAppear();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setScaleX(0f);
            child.setScaleY(0f);
            child.animate().scaleX(1f).scaleY(1f).setDuration(100).setStartDelay(i * 80 + 150).setInterpolator(new OvershootInterpolator()).start();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the UI thread.
     */
    public void dismiss() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.dismiss();
            }
        }, 150);
    }

    /**
     * Each icon gets a slot of getWidth()/flags.length pixels (integer division), and the index is
     * floor(x / slot). With a width of 600 and 6 icons the slot is 100, so x = 250 gives index 2.
     */
    private void Process(float xP, float yP) {

        // Cleared first, so a move outside boundary picks nothing and the loop below lowers every
        // raised icon.
        index = -1;
        float x = xP - getX();
        float y = yP - getY();
        if (boundary.contains((int) x, (int) y)) {
            index = (int) Math.floor(x / (getWidth() / flags.length));
            if (index == -1 || index >= flags.length) {
                index = -1;
            }
            // Only an icon that is not yet raised is animated, so moving within one icon does not
            // restart its animation.
            if (index != -1 && !flags[index]) {
                flags[index] = true;
                View view = ((LinearLayout) getChildAt(0)).getChildAt(index);
                View icon_lay = view.findViewById(R.id.icon_lay);
                // Raises the icon by its height minus 5dp, or lowers it when isReversed, and
                // scales it 1.7 times.
                icon_lay.animate()
                        .translationY(isReversed ? icon_lay.getHeight() - IntegerUtils.dp2px(5, getContext()) : -icon_lay.getHeight() + IntegerUtils.dp2px(5, getContext()))
                        .scaleX(1.7f)
                        .scaleY(1.7f)
                        .setDuration(150)
                        .setStartDelay(0)
                        .setInterpolator(null)
                        .start();
                View title = view.findViewById(R.id.text_hint);
                title.animate()
                        .translationY(isReversed ? view.getHeight() + IntegerUtils.dp2px(13, getContext()) : -view.getHeight() - IntegerUtils.dp2px(13, getContext()))
                        .scaleX(4.2f)
                        .scaleY(4.2f)
                        .setDuration(150)
                        .setStartDelay(0)
                        .setInterpolator(null)
                        .start();
                title.setVisibility(VISIBLE);
                isSelected = true;
                SoundPoolUtils.playSoundSelect();
            }
        }

        // Lowers every raised icon except the current pick, hiding its title.
        for (int i = 0; i < flags.length; i++) {
            if (i != index)
                if (flags[i]) {
                    flags[i] = false;
                    View view1 = ((LinearLayout) getChildAt(0)).getChildAt(i);
                    view1.findViewById(R.id.text_hint).setVisibility(INVISIBLE);
                    View icon_lay = view1.findViewById(R.id.icon_lay);
                    icon_lay.animate()
                            .translationY(0)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(150)
                            .setStartDelay(0)
                            .setInterpolator(null)
                            .start();
                }

        }
    }

    /**
     * Not cleared on release, so after ACTION_UP it still holds the last move's pick.
     */
    public int getSelectedIndex() {
        return index;
    }
}
