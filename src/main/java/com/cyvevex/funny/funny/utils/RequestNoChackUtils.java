package com.cyvevex.funny.funny.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 同 RequestUtils，但不检查 401（登录过期），由调用者自己处理
 */
public class RequestNoChackUtils {

    public RequestNoChackUtils(Context context, final String tag, final String url, int method,
                               Map<String, String> params, final RequestCallback callback) {
        RequestUtils.send(context, url, method, params, true, new Response.Listener<String>() {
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

    public interface RequestCallback {
        void success(String result);

        void fail(VolleyError error);
    }
}
