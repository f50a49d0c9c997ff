/*
 * Uploads a video with optional text and category as a signed multipart POST to
 * Paths.publish_topic. The request is sent from inside the constructor. Outcomes reach the rest of
 * the app only through EventBus. Each success or failure posts a ShowProgressDialogEvent. Upload
 * progress posts ShowProgressRateEvent percentages. The videoThumbPath field is filled in onStart
 * and read by the later success and failure callbacks, so they can report the thumbnail.
 */
package com.cyvevex.funny.funny.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyvevex.funny.funny.event.ShowProgressDialogEvent;
import com.cyvevex.funny.funny.event.ShowProgressRateEvent;
import com.cyvevex.funny.funny.model.RequestUploadFileData;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PublishVideoUtils {

    /**
     * 封面图片地址
     */
    private String videoThumbPath;

    /**
     * Constructing the object starts the asynchronous upload at once, and nothing is returned to
     * the caller. Results arrive only as events.
     */
    public PublishVideoUtils(final Context mContext, final String videoPath, final String content, String sortId) {
        RequestParams params = new RequestParams();
        params.addHeader("APP-TYPE", "android");
        // The same timestamp string feeds both the API-REQ-TIME header and the signature input
        // below. Reading the clock twice could make the two values disagree.
        String currentSystemTime = System.currentTimeMillis() + "";
        params.addHeader("API-REQ-TIME", currentSystemTime);
        //http请求签名: md5("android" + API-REQ-TIME的值 + APP的secret)
        String preSign = "android" + currentSystemTime + "YOUR_APP_SECRET";
        // The signature is the md5 of "android", the timestamp and the secret, in that order. Any
        // change to that order or to the timestamp value gives a different hash.
        params.addHeader("API-REQ-SIGN", StringUtils.md5(preSign));
        params.addHeader("CLIENT-ID", SPUtils.getCLIENT_ID(mContext));
        params.addHeader("TOKEN", SPUtils.getToken(mContext));
        params.addHeader("LOGIN-NAME", SPUtils.getUserNo(mContext));

        // Each body part is added only when its value is non-empty. With an empty path, content
        // and sortId, the POST still goes out carrying just the headers.
        if (!TextUtils.isEmpty(videoPath)) {
            params.addBodyParameter("video_file", new File(videoPath), "multipart/form-data");//设置文件
        }

        if (!TextUtils.isEmpty(content)) {
            params.addBodyParameter("txt_content", content);
        }
        if (!TextUtils.isEmpty(sortId)) {
            params.addBodyParameter("catid", sortId);
        }


        HttpUtils http = new HttpUtils();
        // Success, failure, progress and start callbacks run later, after the constructor has
        // returned.
        http.send(HttpRequest.HttpMethod.POST, Paths.publish_topic, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                RequestUploadFileData mData = GsonUtils.getResult(responseInfo.result, RequestUploadFileData.class);
                // If the response does not parse (mData is null), the fixed network-failure
                // message is posted in place of server text.
                if (mData != null) {
                    // Status 1 is treated as success, and the new item's cid from the response
                    // data is passed on. Any other status forwards the server's info message.
                    if (mData.getStatus() == 1) {
                        EventBus.getDefault().post(new ShowProgressDialogEvent(true, mData.getData().getCid(), videoPath, videoThumbPath, ""));
                    } else {
                        EventBus.getDefault().post(new ShowProgressDialogEvent(false, "", videoPath, videoThumbPath, mData.getInfo()));
                    }
                } else {
                    EventBus.getDefault().post(new ShowProgressDialogEvent(false, "", videoPath, videoThumbPath, "网络异常，您的作品发布失败"));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures pass the library's message string s straight into the failure
                // event.
                EventBus.getDefault().post(new ShowProgressDialogEvent(false, "", videoPath, videoThumbPath, s));
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Only upload progress is reported. Example: current 512 and total 2048 give 0.25
                // * 100 = 25. With total 0 the float division yields NaN (reported as 0) or
                // Infinity (reported as Integer.MAX_VALUE).
                if (isUploading) {
                    EventBus.getDefault().post(new ShowProgressRateEvent((int) ((float) current / (float) total * 100)));
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The thumbnail path is worked out when the request starts, so the later result
                // events can carry it. If no thumbnail path is produced, those events carry that
                // value as-is.
                videoThumbPath = BitmapUtils.getVideoThumbnailPath(videoPath);
            }
        });
    }
}
