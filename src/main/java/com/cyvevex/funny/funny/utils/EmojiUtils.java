package com.cyvevex.funny.funny.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.cyvevex.funny.funny.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类：文字里的 [xx] 表情码（R.array.emojis_name）换成表情图（mipmap m1..mN）
 */
public class EmojiUtils {

    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * 表情码 -> 图片资源 id
     */
    private static Map<String, Integer> emojiMap;

    /**
     * 把一个表情码做成带图片的文字
     */
    public static SpannableString addFace(Context context, int imgId, String spannableString) {
        SpannableString ss = new SpannableString(spannableString);
        Drawable drawable = ContextCompat.getDrawable(context, imgId);
        if (drawable != null) {
            int size = IntegerUtils.dip2px(context, 20);
            drawable.setBounds(0, 0, size, size);
            ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 文字里的表情码换成表情图
     */
    public static SpannableString getExpressionString(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return new SpannableString("");
        }
        Map<String, Integer> map = getEmojiMap(context);
        SpannableString ss = new SpannableString(str);
        int size = IntegerUtils.dip2px(context, 20);
        Matcher matcher = EMOJI.matcher(str);
        while (matcher.find()) {
            Integer resId = map.get(matcher.group());
            if (resId == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    private static synchronized Map<String, Integer> getEmojiMap(Context context) {
        if (emojiMap == null) {
            Map<String, Integer> map = new HashMap<>();
            String[] names = context.getResources().getStringArray(R.array.emojis_name);
            for (int i = 0; i < names.length; i++) {
                int id = context.getResources().getIdentifier("m" + (i + 1), "mipmap", context.getPackageName());
                if (id != 0) {
                    map.put(names[i], id);
                }
            }
            emojiMap = map;
        }
        return emojiMap;
    }
}
