/*
 * Sends form data and files to a server as multipart HTTP POST requests on a new background thread
 * and reports the outcome through an UploadCallback. A constructor picks which group of fields is
 * filled, and optional setters add more; each setter must be called before the send method,
 * because the worker thread reads the fields when it runs. Three send methods share the same
 * signed headers and response handling: uploading() for posts, profile and login data, chatPush()
 * for chat messages, and uploadingAuth() for identity data. Most fields are cleared once they are
 * added to a request, so a repeated send on one instance skips them.
 */
package com.cyvevex.funny.funny.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 上传工具类
 */
public class UploadUtils {
    /**
     * Set by every constructor and used by all three send methods to report the result; a null
     * callback turns into an exception inside the worker thread.
     */
    private UploadCallback callback;

    /**
     * Local image file paths for uploading(); entry i becomes part img_file(i+1). Set to null
     * after one send.
     */
    private List<String> path;
    /**
     * Local video file path, sent as video_file by uploading() and then cleared.
     */
    private String videoPath;
    private String IDImg;
    private String text;
    private String code;
    private String loginName;
    private String pwd;
    private String nickName;
    private String sex;
    private String headerImg;
    /**
     * Sent as show_type only when greater than zero, then reset to 0.
     */
    private int noName;
    /**
     * Sent as gps_longitude only when greater than zero, so a value of zero or below is left out
     * of the request.
     */
    private double longitude;
    /**
     * Sent as gps_latitude under the same greater-than-zero rule as longitude.
     */
    private double latitude;
    /**
     * Sent as device_info by uploading(); set through setModel().
     */
    private String model;
    /**
     * Sent as tids and, unlike most fields, not cleared, so it is sent again on a repeated
     * uploading() call.
     */
    private String tidsId;
    private String catid;
    private String url;
    private String gpsName;
    private Context mContext;
    /**
     * Profile values keyed by part name; uploading() reads a fixed set of keys and ignores any
     * others.
     */
    private Map<String, String> map;
    /**
     * The chat fields below are read only by chatPush() and are filled through their setters.
     */
    private String chatImg;
    private String chatVoice;
    private String chatVideo;
    private String chatId;
    private String chatContent;
    private String chatVoiceLeng;
    /**
     * The ID fields below are read only by uploadingAuth() and are filled by the ten-argument
     * constructor.
     */
    private String IDaccount;
    private String IDname;
    private String IDphone;
    private String IDQq;
    private String IDWei;
    /**
     * The platform and p_ fields are filled only by setOtherParam() and are read only by
     * uploading().
     */
    private String platform;
    private String auth_user_id;
    private String p_header_path;
    private String p_nick_name;
    private String p_token;


    /**
     * Fills the fields for a post sent with uploading(): text, optional video, image list and
     * catid.
     */
    public UploadUtils(Context mContext, String url, String catid, String text
            , String videoPath, List<String> path, UploadCallback callback) {
        this.callback = callback;
        this.mContext = mContext;
        this.url = url;
        this.text = text;
        this.videoPath = videoPath;
        this.path = path;
        this.catid = catid;
    }

    /**
     * Keeps only the target and callback; the data is supplied later through the setters.
     */
    public UploadUtils(Context mContent, String url, UploadCallback callback) {
        this.mContext = mContent;
        this.url = url;
        this.callback = callback;
    }

    /**
     * Sets the profile map that uploading() turns into header_file and text parts.
     */
    public UploadUtils(Context mContent, String url, Map<String, String> map, UploadCallback callback) {
        this.mContext = mContent;
        this.url = url;
        this.callback = callback;
        this.map = map;
    }

    /**
     * The type argument is not stored; the rest fill the fields used by uploadingAuth().
     */
    public UploadUtils(Context mContext, String url, String type, String IDaccount, String IDname,
                       String IDphone, String IDQq, String IDWei, String IDImg, UploadCallback callback) {
        this.mContext = mContext;
        this.url = url;
        this.callback = callback;
        this.IDaccount = IDaccount;
        this.IDname = IDname;
        this.IDphone = IDphone;
        this.IDQq = IDQq;
        this.IDWei = IDWei;
        this.IDImg = IDImg;
    }

    /**
     * Fills the login and registration fields that uploading() sends as login_name, pwd, sms_code,
     * nick_name, sex and header_file.
     */
    public UploadUtils(Context mContent, String url, String loginName,
                       String pwd, String code, String nickName, String sex, String headerImg, UploadCallback callback) {
        this.mContext = mContent;
        this.loginName = loginName;
        this.url = url;
        this.pwd = pwd;
        this.code = code;
        this.nickName = nickName;
        this.sex = sex;
        this.headerImg = headerImg;
        this.callback = callback;
    }

    /**
     * Supplies the optional extras uploading() adds to a post; pass 0 for noName or a coordinate
     * to leave that part out.
     */
    public void setPublishDynamic(int noName, String gpsName, double longitude, double latitude, String tidsId) {
        this.noName = noName;
        this.longitude = longitude;
        this.latitude = latitude;
        this.tidsId = tidsId;
        this.gpsName = gpsName;
    }

    /**
     * Replaces any nickName, sex and headerImg given to a constructor, and adds the platform and
     * p_ values.
     */
    public void setOtherParam(String platform, String auth_user_id, String p_header_path,
                              String p_nick_name, String p_token, String nickName
            , String sex, String headerImg) {
        this.nickName = nickName;
        this.sex = sex;
        this.headerImg = headerImg;

        this.platform = platform;
        this.auth_user_id = auth_user_id;
        this.p_header_path = p_header_path;
        this.p_nick_name = p_nick_name;
        this.p_token = p_token;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Builds one multipart request from every non-empty field, then sends it on a new thread and
     * returns at once; the callback runs on that thread.
     */
    public void uploading() {

        new Thread() {

            @Override
            public void run() {

                // A new client is used for each call and is shut down in finally, so no connection
                // outlives the request.
                HttpClient httpclient = new DefaultHttpClient();
                // Collects the image streams so the finally block can close them after the
                // request, whatever the outcome.
                List<FileInputStream> opened = new ArrayList<FileInputStream>();
                try {
                    // The request goes to ServerUrl.rewrite(url), not to the raw url field.
                    HttpPost httpPost = new HttpPost(ServerUrl.rewrite(url));
                    httpPost.addHeader("APP-TYPE", "android");
                    // The timestamp is the current time in milliseconds as a decimal string, and
                    // the same string is both sent and signed.
                    String time = System.currentTimeMillis() + "";
                    httpPost.addHeader("API-REQ-TIME", time);
                    // The signature is StringUtils.md5 of "android", the timestamp and a fixed
                    // constant joined together; for a timestamp of 12345 the hashed input is
                    // android12345 followed by that constant.
                    httpPost.addHeader("API-REQ-SIGN", StringUtils.md5("android" + time + "API_SIGN_KEY_PLACEHOLDER"));
                    // Client id, token and login name are read from stored settings through
                    // mContext at send time, not when the object is built.
                    httpPost.addHeader("CLIENT-ID", SPUtils.getCLIENT_ID(mContext));
                    httpPost.addHeader("TOKEN", SPUtils.getToken(mContext));
                    httpPost.addHeader("LOGIN-NAME", SPUtils.getUserNo(mContext));
                    // A null boundary lets the library generate one; UTF-8 is the charset for part
                    // headers such as file names.
                    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                            Charset.forName("UTF-8"));
                    // TextUtils.isEmpty treats null and "" alike, so either value leaves the part
                    // out; this pattern holds for every string field below.
                    if (!TextUtils.isEmpty(text)) {
                        StringBody par = new StringBody(text, Charset.forName("UTF-8"));
                        mpEntity.addPart("txt_content", par);

                    }
                    // Part names are numbered from 1: a path list of a.jpg and b.jpg gives
                    // img_file1 and img_file2.
                    if (path != null && path.size() > 0) {
                        for (int i = 0; i < path.size(); i++) {
                            File file = new File(path.get(i));
                            // A missing or unreadable file throws here. That ends the whole
                            // request before it is sent, and fail() is called.
                            FileInputStream fis = new FileInputStream(file);
                            opened.add(fis);
                            InputStreamBody input = new InputStreamBody(fis, file.getName());
                            mpEntity.addPart("img_file" + (i + 1), input);
                        }
                        // Clearing the list means a second uploading() on the same instance sends
                        // no images.
                        path = null;
                    }
                    // The video stream is added to the request the same way as the images, under
                    // the single name video_file.
                    if (!TextUtils.isEmpty(videoPath)) {
                        File file = new File(videoPath);
                        FileInputStream fis = new FileInputStream(file);
                        InputStreamBody input = new InputStreamBody(fis, file.getName());
                        mpEntity.addPart("video_file", input);
                        videoPath = null;
                    }
                    // Only the listed keys are read; a missing key returns null and is skipped
                    // like an empty value.
                    if (map != null) {
                        // The map holds a file path under header_file, which is sent as a file
                        // part and not as text.
                        String head_path = map.get("header_file");
                        if (!TextUtils.isEmpty(head_path)) {
                            File file = new File(head_path);
                            FileInputStream fis = new FileInputStream(file);
                            InputStreamBody input = new InputStreamBody(fis, file.getName());
                            mpEntity.addPart("header_file", input);
                        }
                        if (!TextUtils.isEmpty(map.get("nick_name"))) {
                            StringBody tids = new StringBody(map.get("nick_name"), Charset.forName("UTF-8"));
                            mpEntity.addPart("nick_name", tids);
                        }

                        if (!TextUtils.isEmpty(map.get("sex"))) {
                            StringBody tids = new StringBody(map.get("sex"), Charset.forName("UTF-8"));
                            mpEntity.addPart("sex", tids);
                        }

                        if (!TextUtils.isEmpty(map.get("address"))) {
                            StringBody tids = new StringBody(map.get("address"), Charset.forName("UTF-8"));
                            mpEntity.addPart("address", tids);
                        }
                        if (!TextUtils.isEmpty(map.get("birthday"))) {
                            StringBody tids = new StringBody(map.get("birthday"), Charset.forName("UTF-8"));
                            mpEntity.addPart("birthday", tids);
                        }
                        if (!TextUtils.isEmpty(map.get("age"))) {
                            StringBody tids = new StringBody(map.get("age"), Charset.forName("UTF-8"));
                            mpEntity.addPart("age", tids);
                        }
                        if (!TextUtils.isEmpty(map.get("constellation"))) {
                            StringBody tids = new StringBody(map.get("constellation"), Charset.forName("UTF-8"));
                            mpEntity.addPart("constellation", tids);
                        }
                        if (!TextUtils.isEmpty(map.get("marital"))) {
                            StringBody tids = new StringBody(map.get("marital"), Charset.forName("UTF-8"));
                            mpEntity.addPart("marital", tids);
                        }
                        if (!TextUtils.isEmpty(map.get("job"))) {
                            StringBody tids = new StringBody(map.get("job"), Charset.forName("UTF-8"));
                            mpEntity.addPart("job", tids);
                        }
                        if (!TextUtils.isEmpty(map.get("signature"))) {
                            StringBody tids = new StringBody(map.get("signature"), Charset.forName("UTF-8"));
                            mpEntity.addPart("signature", tids);
                        }
                        // Cleared so a later send on this instance does not repeat the profile
                        // parts.
                        map = null;
                    }
                    // Also named header_file; if the map supplied one too, the request carries two
                    // parts with that name.
                    if (!TextUtils.isEmpty(headerImg)) {
                        File file = new File(headerImg);
                        FileInputStream fis = new FileInputStream(file);
                        InputStreamBody input = new InputStreamBody(fis, file.getName());
                        mpEntity.addPart("header_file", input);
                        headerImg = null;
                    }
                    if (!TextUtils.isEmpty(loginName)) {
                        StringBody tids = new StringBody(loginName, Charset.forName("UTF-8"));
                        mpEntity.addPart("login_name", tids);
                        loginName = null;
                    }
                    // Sent as plain form text in the request body and cleared after use.
                    if (!TextUtils.isEmpty(pwd)) {
                        StringBody tids = new StringBody(pwd, Charset.forName("UTF-8"));
                        mpEntity.addPart("pwd", tids);
                        pwd = null;
                    }
                    if (!TextUtils.isEmpty(code)) {
                        StringBody tids = new StringBody(code, Charset.forName("UTF-8"));
                        mpEntity.addPart("sms_code", tids);
                        code = null;
                    }
                    // Like sex below, this can add a second part whose name is also present from
                    // the map.
                    if (!TextUtils.isEmpty(nickName)) {
                        StringBody tids = new StringBody(nickName, Charset.forName("UTF-8"));
                        mpEntity.addPart("nick_name", tids);
                        nickName = null;
                    }
                    if (!TextUtils.isEmpty(sex)) {
                        StringBody tids = new StringBody(sex, Charset.forName("UTF-8"));
                        mpEntity.addPart("sex", tids);
                        sex = null;
                    }

                    // Platform and auth_user_id are not cleared after sending, unlike the three p_
                    // fields that follow.
                    if (!TextUtils.isEmpty(platform)) {
                        StringBody tids = new StringBody(platform, Charset.forName("UTF-8"));
                        mpEntity.addPart("platform", tids);
                    }
                    if (!TextUtils.isEmpty(auth_user_id)) {
                        StringBody tids = new StringBody(auth_user_id, Charset.forName("UTF-8"));
                        mpEntity.addPart("auth_user_id", tids);
                    }
                    if (!TextUtils.isEmpty(p_header_path)) {
                        StringBody tids = new StringBody(p_header_path, Charset.forName("UTF-8"));
                        mpEntity.addPart("p_header_path", tids);
                        p_header_path = null;
                    }
                    if (!TextUtils.isEmpty(p_nick_name)) {
                        StringBody tids = new StringBody(p_nick_name, Charset.forName("UTF-8"));
                        mpEntity.addPart("p_nick_name", tids);
                        p_nick_name = null;
                    }
                    if (!TextUtils.isEmpty(p_token)) {
                        StringBody tids = new StringBody(p_token, Charset.forName("UTF-8"));
                        mpEntity.addPart("p_token", tids);
                        p_token = null;
                    }

                    // The int is turned into text by string concatenation, so 2 is sent as "2".
                    if (noName > 0) {
                        StringBody showType = new StringBody(noName + "", Charset.forName("UTF-8"));
                        mpEntity.addPart("show_type", showType);
                        noName = 0;
                    }

                    // Double to string uses Java's default form, so 116.4 is sent as "116.4" and a
                    // very small value such as 0.0001 as "1.0E-4".
                    if (longitude > 0) {
                        StringBody gps_longitude = new StringBody(longitude + "", Charset.forName("UTF-8"));
                        mpEntity.addPart("gps_longitude", gps_longitude);
                        longitude = 0;
                    }
                    if (latitude > 0) {
                        StringBody gps_latitude = new StringBody(latitude + "", Charset.forName("UTF-8"));
                        mpEntity.addPart("gps_latitude", gps_latitude);
                        latitude = 0;
                    }
                    if (!TextUtils.isEmpty(gpsName)) {
                        StringBody gps_Name = new StringBody(gpsName + "", Charset.forName("UTF-8"));
                        mpEntity.addPart("gps_name", gps_Name);
                        gpsName = null;
                    }
                    // model + "" produces the same text as model here, since empty and null values
                    // were already skipped.
                    if (!TextUtils.isEmpty(model)) {
                        StringBody device_info = new StringBody(model + "", Charset.forName("UTF-8"));
                        mpEntity.addPart("device_info", device_info);
                        model = null;
                    }
                    if (!TextUtils.isEmpty(tidsId)) {
                        StringBody tids = new StringBody(tidsId, Charset.forName("UTF-8"));
                        mpEntity.addPart("tids", tids);
                    }
                    // catid is also kept after sending, so it repeats on each call like tids.
                    if (!TextUtils.isEmpty(catid)) {
                        StringBody tids = new StringBody(catid, Charset.forName("UTF-8"));
                        mpEntity.addPart("catid", tids);
                    }
                    httpPost.setEntity(mpEntity);

                    // Blocking call; it runs on the worker thread, so the caller's thread is not
                    // held.
                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    // Only status 200 counts as success; any other code, including other 2xx
                    // codes, calls fail() and the body is not read.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {

                        // EntityUtils.toString uses the charset from the response's Content-Type,
                        // falling back to ISO-8859-1 when none is given.
                        String strResult = EntityUtils.toString(httpResponse.getEntity());
                        Log.e("strResult", strResult);

                        callback.success(strResult);
                    } else {
                        callback.fail();

                    }
                } catch (Exception e) {

                    // Any exception lands here, including a missing input file found while the
                    // parts are being built, so no request is sent in that case.
                    e.printStackTrace();
                    callback.fail();
                } finally {
                    // Each close error is ignored so one bad stream cannot stop the other closes
                    // or the client shutdown.
                    for (FileInputStream stream : opened) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Releases the connections of this call's own client.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }.start();

    }

    /**
     * Recipient for chatPush(), sent as to_uid; it is kept after sending, so one instance can push
     * several messages to the same chat.
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public void setChatImg(String chatImg) {
        this.chatImg = chatImg;
    }

    /**
     * The voice file path and its length value are set together and sent as voice_file and
     * voice_leng.
     */
    public void setChatVoice(String chatVoice, String chatVoiceLeng) {
        this.chatVoice = chatVoice;
        this.chatVoiceLeng = chatVoiceLeng;
    }

    public void setChatVideo(String chatVideo) {
        this.chatVideo = chatVideo;
    }

    /**
     * Sends one chat message with optional image, voice or video file and text to the same signed
     * endpoint scheme as uploading(), on a new thread.
     */
    public void chatPush() {
        new Thread() {

            @Override
            public void run() {

                try {

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(ServerUrl.rewrite(url));
                    // Logs the url field as given, not the rewritten address that the request
                    // uses.
                    Log.e("URL", url);
                    httpPost.addHeader("APP-TYPE", "android");
                    String time = System.currentTimeMillis() + "";
                    httpPost.addHeader("API-REQ-TIME", time);
                    httpPost.addHeader("API-REQ-SIGN", StringUtils.md5("android" + time + "API_SIGN_KEY_PLACEHOLDER"));
                    httpPost.addHeader("CLIENT-ID", SPUtils.getCLIENT_ID(mContext));
                    httpPost.addHeader("TOKEN", SPUtils.getToken(mContext));
                    httpPost.addHeader("LOGIN-NAME", SPUtils.getUserNo(mContext));
                    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                            Charset.forName("UTF-8"));
                    // Here the image part is named img_file with no number, unlike the numbered
                    // parts in uploading().
                    if (!TextUtils.isEmpty(chatImg)) {
                        File file = new File(chatImg);
                        FileInputStream fis = new FileInputStream(file);
                        InputStreamBody input = new InputStreamBody(fis, file.getName());
                        mpEntity.addPart("img_file", input);
                        chatImg = null;
                    }
                    if (!TextUtils.isEmpty(chatVoice)) {
                        File file = new File(chatVoice);
                        FileInputStream fis = new FileInputStream(file);
                        InputStreamBody input = new InputStreamBody(fis, file.getName());
                        mpEntity.addPart("voice_file", input);
                        // Set to "" where the other fields use null; TextUtils.isEmpty treats both
                        // the same, so the file is not resent.
                        chatVoice = "";
                    }
                    if (!TextUtils.isEmpty(chatVideo)) {
                        File file = new File(chatVideo);
                        FileInputStream fis = new FileInputStream(file);
                        InputStreamBody input = new InputStreamBody(fis, file.getName());
                        mpEntity.addPart("video_file", input);
                        chatVideo = null;
                    }
                    if (!TextUtils.isEmpty(chatVoiceLeng)) {
                        StringBody tids = new StringBody(chatVoiceLeng, Charset.forName("UTF-8"));
                        mpEntity.addPart("voice_leng", tids);
                        chatVoiceLeng = null;
                    }
                    if (!TextUtils.isEmpty(chatId)) {
                        StringBody tids = new StringBody(chatId, Charset.forName("UTF-8"));
                        mpEntity.addPart("to_uid", tids);
                    }
                    // The message text uses the same txt_content name that uploading() uses for
                    // post text.
                    if (!TextUtils.isEmpty(chatContent)) {
                        StringBody tids = new StringBody(chatContent, Charset.forName("UTF-8"));
                        mpEntity.addPart("txt_content", tids);
                        chatContent = null;
                    }
                    httpPost.setEntity(mpEntity);

                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    // Same result rule as uploading(): only 200 calls success(), and an exception
                    // calls fail().
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {

                        String strResult = EntityUtils.toString(httpResponse.getEntity());
                        Log.e("strResult", strResult);
                        callback.success(strResult);
                    } else {
                        callback.fail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.fail();
                }
            }
        }.start();

    }

    /**
     * Sends the identity fields and one photo as a multipart POST on a new thread, with the same
     * headers and result rules as the other send methods.
     */
    public void uploadingAuth() {

        new Thread() {

            @Override
            public void run() {

                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(ServerUrl.rewrite(url));
                    Log.e("URL", url);
                    httpPost.addHeader("APP-TYPE", "android");
                    String time = System.currentTimeMillis() + "";
                    httpPost.addHeader("API-REQ-TIME", time);
                    httpPost.addHeader("API-REQ-SIGN", StringUtils.md5("android" + time + "API_SIGN_KEY_PLACEHOLDER"));
                    httpPost.addHeader("CLIENT-ID", SPUtils.getCLIENT_ID(mContext));
                    httpPost.addHeader("TOKEN", SPUtils.getToken(mContext));

                    httpPost.addHeader("LOGIN-NAME", SPUtils.getUserNo(mContext));
                    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
                            Charset.forName("UTF-8"));
                    // The single photo is sent under the numbered name photo_file1.
                    if (!TextUtils.isEmpty(IDImg)) {
                        File file = new File(IDImg);
                        FileInputStream fis = new FileInputStream(file);
                        InputStreamBody input = new InputStreamBody(fis, file.getName());
                        mpEntity.addPart("photo_file1", input);
                        IDImg = null;
                    }
                    if (!TextUtils.isEmpty(IDname)) {
                        StringBody tids = new StringBody(IDname, Charset.forName("UTF-8"));
                        mpEntity.addPart("name", tids);
                        IDname = null;
                    }
                    // IDaccount is sent as id_card, and each field is cleared once added.
                    if (!TextUtils.isEmpty(IDaccount)) {
                        StringBody tids = new StringBody(IDaccount, Charset.forName("UTF-8"));
                        mpEntity.addPart("id_card", tids);
                        IDaccount = null;
                    }
                    if (!TextUtils.isEmpty(IDphone)) {
                        StringBody tids = new StringBody(IDphone, Charset.forName("UTF-8"));
                        mpEntity.addPart("mobile", tids);
                        IDphone = null;
                    }
                    if (!TextUtils.isEmpty(IDQq)) {
                        StringBody tids = new StringBody(IDQq, Charset.forName("UTF-8"));
                        mpEntity.addPart("qq", tids);
                        IDQq = null;
                    }
                    // IDWei is sent as wx and IDQq above as qq.
                    if (!TextUtils.isEmpty(IDWei)) {
                        StringBody tids = new StringBody(IDWei, Charset.forName("UTF-8"));
                        mpEntity.addPart("wx", tids);
                        IDWei = null;
                    }
                    httpPost.setEntity(mpEntity);

                    HttpResponse httpResponse = httpclient.execute(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {

                        String strResult = EntityUtils.toString(httpResponse.getEntity());
                        Log.e("strResult", strResult);
                        callback.success(strResult);
                    } else {
                        callback.fail();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.fail();
                }
            }
        }.start();

    }

    /**
     * Called from the worker thread: success() with the response body on status 200, fail() for
     * any other status or an error.
     */
    public interface UploadCallback {
        /**
         * Receives the response body decoded as text, only when the status was 200.
         */
        void success(String result);

        void fail();
    }
}
