/*
 * Checks EmojiUtils on the emoji codes from R.array.emojis_name. Code i in that array becomes an
 * image span of mipmap m(i+1), and each span's drawable is 20 dp wide. The tests also show that
 * unknown bracket codes stay plain text, that null input gives an empty result, and that a face
 * picked from the panel becomes one span over its whole code.
 */
package com.cyvevex.funny.funny.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.cyvevex.funny.funny.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmojiUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** 评论、动态里的 [xx] 换成第 i 个表情码对应的 m(i+1) 图；不认识的码和普通文字原样 */
    @Test
    public void codesInTextBecomeTheirImages() {
        String[] names = context.getResources().getStringArray(R.array.emojis_name);
        // The text is one character, code 0, one character, code 1, then a bracketed code not in
        // the array.
        String text = "好" + names[0] + "和" + names[1] + "[没有这个]";
        SpannableString ss = EmojiUtils.getExpressionString(context, text);

        // The spans only lie over the text, so the characters themselves stay as given.
        assertEquals(text, ss.toString());
        ImageSpan[] spans = ss.getSpans(0, ss.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertSpan(ss, spans[0], 1, names[0], R.mipmap.m1);
        // The second span starts after one character, code 0 and one more character, so it begins
        // at 2 + the length of code 0.
        assertSpan(ss, spans[1], 2 + names[0].length(), names[1], R.mipmap.m2);
        assertEquals(0, EmojiUtils.getExpressionString(context, null).length());
    }

    /** 表情面板点一个表情：整个码做成那张图，显示时又认得出来 */
    @Test
    public void pickedFaceIsOneImageSpan() {
        String name = context.getResources().getStringArray(R.array.emojis_name)[2];
        // The face is built from code 2 and m3, the same pairing getExpressionString uses.
        SpannableString ss = EmojiUtils.addFace(context, R.mipmap.m3, name);

        ImageSpan[] spans = ss.getSpans(0, ss.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertSpan(ss, spans[0], 0, name, R.mipmap.m3);
    }

    private void assertSpan(SpannableString ss, ImageSpan span, int start, String code, int resId) {
        assertEquals(start, ss.getSpanStart(span));
        assertEquals(start + code.length(), ss.getSpanEnd(span));
        BitmapDrawable drawable = (BitmapDrawable) span.getDrawable();
        // Checks that the bitmap came from the expected mipmap, and that bounds are scaled to 20
        // dp whatever the bitmap's own size is.
        assertEquals(resId, shadowOf(drawable.getBitmap()).getCreatedFromResId());
        assertEquals(IntegerUtils.dip2px(context, 20), drawable.getBounds().width());
    }
}
