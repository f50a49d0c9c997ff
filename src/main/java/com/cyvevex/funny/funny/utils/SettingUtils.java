/*
 * Sends one key/value setting to the server as a POST with form fields "key" and "val" through
 * RequestUtils. The outcome is kept in a static flag that the callbacks overwrite: it is true only
 * when the parsed reply is non-null with status 1.
 */
package com.cyvevex.funny.funny.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvevex.funny.funny.model.RequestResultData;

import java.util.HashMap;
import java.util.Map;

public class SettingUtils {

    /**
     * Shared by every call to postData; it is reset to true at the start of each call.
     */
    private static boolean success;

    public static boolean postData(String TAG, Context mContext, String key, String value) {
        success = true;
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", key);
        map.put("val", value);
        new RequestUtils(mContext, TAG, "https://mapp.service.example/m/us/save", Request.Method.POST, map, new RequestUtils.RequestCallback() {
            @Override
            public void success(String result) {
                RequestResultData resultData = GsonUtils.getResult(result, RequestResultData.class);
                if (resultData != null) {
                    // Status 1 is the only value treated as success; any other status, or an
                    // unparseable reply, sets the flag false.
                    success = resultData.getStatus() == 1;
                } else {
                    success = false;
                }
            }

            @Override
            public void fail(VolleyError volleyError) {
                success = false;
            }
        });
        return success;
    }
}
