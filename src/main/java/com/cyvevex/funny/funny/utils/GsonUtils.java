package com.cyvevex.funny.funny.utils;

import com.google.gson.Gson;

/**
 * Json 解析工具类
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * 把 json 解析成 cls 的对象；json 为空或格式不对时返回 null
     */
    public static <T> T getResult(String json, Class<T> cls) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
