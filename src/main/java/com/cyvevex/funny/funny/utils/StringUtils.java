/*
 * String helpers used across the app: version lookup, MD5 hex digest, a mobile-number check, UTF-8
 * URL encoding and decoding, splitting a comma list of image paths, trimming trailing whitespace,
 * and building clickable name and topic labels. The label builders append text to a
 * SpannableStringBuilder and attach a NameSpan subclass whose onClick starts SpaceActivity with a
 * uid or Topic3Activity with a tid. They then set the text on the TextView and install
 * LinkMovementMethod so taps reach the spans. Only getVersion needs the lazily created singleton;
 * the other methods are static.
 */
package com.cyvevex.funny.funny.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cyvevex.funny.funny.activity.SpaceActivity;
import com.cyvevex.funny.funny.activity.Topic3Activity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 昵称、话题的文字颜色
     */
    private static final int NAME_COLOR = Color.parseColor("#4A7CB3");

    /**
     * Anchored pattern: a 1, then a digit from 3 to 9, then nine more digits, eleven in all. For
     * example "13812345678" matches, while "12812345678" and "1381234567" do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static StringUtils instance;

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances.
     */
    public static synchronized StringUtils getInstance() {
        if (instance == null) {
            instance = new StringUtils();
        }
        return instance;
    }

    /**
     * 当前版本名
     */
    public String getVersion(Context context) {
        try {
            // Any failure, such as the package not being found, is logged and gives an empty
            // string rather than null.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 32 位小写 md5
     */
    public static String md5(String string) {
        try {
            // A null input throws inside the try and so also returns an empty string.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Integer.toHexString drops leading zeros, so bytes below 0x10 get a "0" first to
                // keep two digits per byte. For example 0x0A becomes "0a", and the 16 digest bytes
                // give 32 characters.
                if ((b & 0xFF) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 是否手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }

    /**
     * URL 编码（UTF-8）
     */
    public static String encode(String str) {
        try {
            // On any exception the input is returned as it was.
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * URL 解码（UTF-8）
     */
    public static String decode(String str) {
        try {
            // A malformed escape such as "%zz" makes decode throw, and the input is then returned
            // unchanged.
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * 逗号分隔的图片地址拆成列表，空项不要
     */
    public static List<String> getImgList(String imgPath) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(imgPath)) {
            // Entries are trimmed before the emptiness check, so " a.jpg, ,b.jpg," gives [a.jpg,
            // b.jpg]. Null or empty input gives an empty list, never null.
            for (String path : imgPath.split(",")) {
                if (!TextUtils.isEmpty(path.trim())) {
                    list.add(path.trim());
                }
            }
        }
        return list;
    }

    /**
     * 去掉文字末尾的空白和换行
     */
    public static String getLastString(String str) {
        if (str == null) {
            return null;
        }
        int end = str.length();
        // Walks back from the end past every Character.isWhitespace char: "ab \n" gives "ab", and
        // an all-blank string gives "".
        while (end > 0 && Character.isWhitespace(str.charAt(end - 1))) {
            end--;
        }
        return str.substring(0, end);
    }

    /**
     * 评论前缀：“昵称：” 或 “昵称 回复 昵称：”，昵称点击进入个人空间
     */
    public static void setCommentText(Context context, TextView tv, String nickName, String uid,
                                      String toNickName, String toUid) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(nickName)) {
            appendUser(context, builder, nickName, uid);
        }
        if (!TextUtils.isEmpty(toNickName)) {
            // The " 回复 " joiner is added only when a first name was written. With only toNickName
            // "B" the text is "B：", and with both names empty it is just "：".
            if (builder.length() > 0) {
                builder.append(" 回复 ");
            }
            appendUser(context, builder, toNickName, toUid);
        }
        builder.append("：");
        tv.setText(builder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 我参与的：“@昵称” 或 “回复 @昵称：”，昵称点击进入个人空间
     */
    public static void setInvoItmText(Context context, TextView tv, String name, String uid,
                                      String toName, String toUid) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(name)) {
            appendUser(context, builder, "@" + name, uid);
        }
        if (!TextUtils.isEmpty(toName)) {
            // Without a first name the prefix has no leading space. Only toName "B" gives "回复
            // @B：", while name "A" alone gives "@A" with no colon.
            builder.append(builder.length() > 0 ? " 回复 " : "回复 ");
            appendUser(context, builder, "@" + toName, toUid);
            builder.append("：");
        }
        tv.setText(builder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 话题前缀：“#话题# ”，点击进入话题页
     */
    public static void setTopicText(final Context context, TextView tv, String name, final String tid) {
        // The span covers the whole "#name#" and is set before the trailing space is appended, so
        // the space is not clickable; a null name shows as "#null#".
        SpannableStringBuilder builder = new SpannableStringBuilder("#" + name + "#");
        builder.setSpan(new NameSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, Topic3Activity.class);
                intent.putExtra("tid", tid);
                context.startActivity(intent);
            }
        }, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");
        tv.setText(builder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void appendUser(final Context context, SpannableStringBuilder builder, String name, final String uid) {
        // start is the length before appending, so the span covers only the newly added name and
        // not earlier text.
        int start = builder.length();
        builder.append(name);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as " 回复 " or "：", outside the
        // span.
        builder.setSpan(new NameSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, SpaceActivity.class);
                intent.putExtra("uid", uid);
                context.startActivity(intent);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 不带下划线的彩色可点文字
     */
    private abstract static class NameSpan extends ClickableSpan {
        /**
         * Replaces ClickableSpan's default link colour and underline; subclasses supply only
         * onClick.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(NAME_COLOR);
            ds.setUnderlineText(false);
        }
    }
}
