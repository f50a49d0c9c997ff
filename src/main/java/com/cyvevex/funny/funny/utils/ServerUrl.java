/*
 * Rewrites outgoing URLs so that, when the funny.server system property is set, only the scheme
 * and host part is swapped for that server and everything from the first '/', '?' or '#' is kept.
 */
package com.cyvevex.funny.funny.utils;

/**
 * 服务器地址设置：系统属性 funny.server（如 http://127.0.0.1:8080）有值时，
 * 出去的 URL 的协议和主机[:端口]换成它，路径和参数不变；没有设置时 URL 原样发出。
 */
public class ServerUrl {

    public static final String PROPERTY = "funny.server";

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        // A string without "://" is returned untouched, e.g. "a.com/x" stays as is.
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        // 主机部分到第一个 / ? # 为止
        int end = url.length();
        for (int i = start + 3; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }
}
