/*
 * EditText that reports the back key to a listener before the input method handles it, so a screen
 * can react when the keyboard is closed with back.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class SoftInputEditText extends EditText{

    KeyBackListener keyBack;

    Context mContext;

    public SoftInputEditText(Context context) {
        super(context);
    }
    public SoftInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SoftInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivity(Context activity) {
        mContext = activity;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener must be set first, since back() is called on it directly. Returning false
        // lets the input method and view still process the key, and because the action is not
        // checked, back() runs for both key down and key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBack.back();
        }
        return false;
    }

    public void setKeyBackListener(KeyBackListener keyBack){
        this.keyBack = keyBack;
    }

    public interface KeyBackListener{
        void back();
    }
}
