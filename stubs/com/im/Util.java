// Stand-in for the OpenIM video recorder's Util (SDK not served): camera flash check, encoder check, and the hint label builder.
package com.im;

import android.content.Context;
import android.hardware.Camera;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Util {

    public static boolean hasFlash(Camera camera) {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** 替身编码器不依赖 so，总是可用 */
    public static boolean hasMediaEncodeSo(Context context) {
        return true;
    }

    /**
     * 建一个带背景的提示文字。
     * textSizeSp 小于等于 0 时用默认字号。
     */
    public static TextView createTextViewWithBackgroud(Context context, int width, int height,
                                                       int paddingHorizontal, int paddingVertical,
                                                       int backgroundRes, int textSizeSp, int textColor,
                                                       int gravity, String text) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setBackgroundResource(backgroundRes);
        if (textSizeSp > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        textView.setTextColor(textColor);
        textView.setGravity(gravity);
        textView.setText(text);
        return textView;
    }
}
