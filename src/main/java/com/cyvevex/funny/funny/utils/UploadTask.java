/*
 * Sends one chat attachment as a multipart POST: an image, a video or both, together with a
 * recipient id and a message type. Progress is mirrored on an optional ProgressView. The
 * constructor stores the application context, setChatImg or setChatVideo records a path and
 * m_type, and publish signs the request with the same header scheme used for the other uploads.
 * The callback then shows toasts from the server reply and drives pv through start, progress and
 * hide.
 */
package com.cyvevex.funny.funny.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyvevex.funny.funny.model.RequestUploadFileData;
import com.cyvevex.funny.funny.widget.ProgressView;

import java.io.File;

public class UploadTask {
    private Context mContext;
    private String toUid;
    private String chatImg;
    private String m_type;
    private ProgressView pv;
    private String chatVideo;

    public UploadTask(Context context, String toUid, ProgressView pv) {
        // The toasts in the callback use this context. It is the application context, so the
        // reference outlives no Activity.
        this.mContext = context.getApplicationContext();
        this.toUid = toUid;
        this.pv = pv;
    }

    public void setChatImg(String path, String m_type) {
        this.chatImg = path;
        this.m_type = m_type;
    }

    /**
     * Both setters write m_type, so the last call decides it. If both paths were set, one request
     * carries both files.
     */
    public void setChatVideo(String path, String m_type) {
        this.chatVideo = path;
        this.m_type = m_type;
    }

    public void publish(String url) {
        RequestParams params = new RequestParams();
        params.addHeader("APP-TYPE", "android");
        String time = System.currentTimeMillis() + "";
        params.addHeader("API-REQ-TIME", time);
        // The same time string must feed both the API-REQ-TIME header and this signature.
        params.addHeader("API-REQ-SIGN", StringUtils.md5("android" + time + "API_SIGN_KEY_PLACEHOLDER"));
        params.addHeader("CLIENT-ID", SPUtils.getCLIENT_ID(mContext));
        params.addHeader("TOKEN", SPUtils.getToken(mContext));
        params.addHeader("LOGIN-NAME", SPUtils.getUserNo(mContext));
        if (!TextUtils.isEmpty(chatImg)) {
            params.addBodyParameter("img_file", new File(chatImg), "multipart/form-data");
        }
        if (!TextUtils.isEmpty(toUid)) {
            params.addBodyParameter("to_uid", toUid);
        }
        if (!TextUtils.isEmpty(m_type)) {
            params.addBodyParameter("m_type", m_type);
        }
        if (!TextUtils.isEmpty(chatVideo)) {
            params.addBodyParameter("video_file", new File(chatVideo), "multipart/form-data");
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("message", "onSuccess "+responseInfo.result);
                // With status 0 the server's info text is shown. Any other status shows nothing. A
                // reply that GsonUtils cannot turn into an object shows a fixed network-error
                // toast instead.
                RequestUploadFileData requestData = GsonUtils.getResult(responseInfo.result, RequestUploadFileData.class);
                if (requestData != null) {
                    if (requestData.getStatus() == 0) {
                        Toast.makeText(mContext, requestData.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "网络异常发送失败", Toast.LENGTH_SHORT).show();
                }
                // The success path hides pv. onFailure shows the message and hides pv as well.
                if (pv != null) {
                    pv.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // s is the failure message supplied by the HTTP library, shown to the user as it
                // is.
                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                if (pv != null) {
                    pv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The view is made visible and reset to 0 before any loading callbacks arrive.
                if (pv != null) {
                    pv.setVisibility(View.VISIBLE);
                    pv.setProgress(0);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Only upload progress moves the view, so loading callbacks with isUploading false
                // are ignored.
                if (isUploading && pv != null) {
                    // Progress is a percentage, so 512 of 2048 bytes gives 0.25 * 100 = 25. If
                    // total is 0, the float division yields NaN, which casts to 0, or infinity,
                    // which casts to Integer.MAX_VALUE.
                    int p = (int) ((float) current / (float) total * 100);
                    pv.setProgress(p);
                }
            }
        });
    }
}
