package com.cyvevex.funny.funny.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.cyvevex.funny.funny.widget.FunApplication;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具类：创建即把请求放进 FunApplication.mRequestQueue 发出。
 * 请求以 context 为 tag，mRequestQueue.cancelAll(activity) 可以取消它；
 * 返回 401 说明登录已过期，把登录状态置为未登录，再交给 fail()。
 */
public class RequestUtils {

    public RequestUtils(final Context context, final String tag, final String url, int method,
                        Map<String, String> params, final RequestCallback callback) {
        send(context, url, method, params, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.success(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, url + " " + error);
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    SPUtils.setLoginStatus(false, context);
                }
                callback.fail(error);
            }
        });
    }

    /**
     * GET 第三方地址（如图片的 ?imageInfo），不带 APP 的请求头
     */
    public RequestUtils(Context context, final String tag, final String url, Map<String, String> params,
                        final RequestCallback callback) {
        send(context, url, Request.Method.GET, params, false, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.success(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, url + " " + error);
                callback.fail(error);
            }
        });
    }

    /**
     * 组装并发出请求：APP 的请求头（同上传工具类），POST 的表单参数，tag 为 context
     */
    static void send(final Context context, String url, int method, final Map<String, String> params,
                     final boolean appHeaders, Response.Listener<String> listener,
                     Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (appHeaders) {
                    headers.put("APP-TYPE", "android");
                    String time = System.currentTimeMillis() + "";
                    headers.put("API-REQ-TIME", time);
                    headers.put("API-REQ-SIGN", StringUtils.md5("android" + time + "API_SIGN_KEY_PLACEHOLDER"));
                    headers.put("CLIENT-ID", SPUtils.getCLIENT_ID(context));
                    headers.put("TOKEN", SPUtils.getToken(context));
                    headers.put("LOGIN-NAME", SPUtils.getUserNo(context));
                }
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setTag(context);
        FunApplication.mRequestQueue.add(request);
    }

    public interface RequestCallback {
        void success(String result);

        void fail(VolleyError error);
    }
}
