/*
 * Builds multipart POST requests for several kinds of upload: posts with images and location,
 * works with a category, registration, third-party login, profile edits, voice messages and
 * identity verification. A constructor or setter fills private fields, and the matching send
 * method copies only the non-empty ones into RequestParams. Those body values sit on top of the
 * signed headers from getRequestParams, and the request goes to a new xUtils HttpUtils along with
 * the caller's callback. Fields are never cleared, so an instance reused across setters keeps
 * earlier values. For example, register also attaches voice_file and to_uid whenever chatVoice and
 * chatId were set.
 */
package com.cyvevex.funny.funny.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 发送图片帮助类
 */
public class UploadFileUtils {
    private String IDImg;
    private String url;
    private RequestCallBack<String> callBack;
    private Map<String, String> map;
    private String chatId;
    private String chatVoice;
    private String chatVoiceLeng;
    private String loginName;
    private String pwd;
    private String code;
    private String nickName;
    private String sex;
    private String headerImg;
    private String text;
    private List<String> path;
    private String tidsId;
    /**
     * Sent as show_type only when greater than 0, so 0 means the option is not sent.
     */
    private int noName;
    /**
     * Sent only when positive, so 0 (the default) and any negative value are left out of the
     * request.
     */
    private double longitude;
    private double latitude;
    private String gpsName;
    private String model;
    private String platform;
    private String auth_user_id;
    private String p_header_path;
    private String p_nick_name;
    private String p_token;
    private String catid;
    private String IDaccount, IDname, IDphone, IDQq, IDWei;

    /**
     * This constructor pairs with setDyParams, publishWorkParames, setRegisterInfo, setOtherParam
     * and setModel. Those fill the other fields before the matching send method runs.
     */
    public UploadFileUtils(String url, RequestCallBack<String> callBack) {
        this.url = url;
        this.callBack = callBack;
    }

    //设置：动作，参数
    public void setDyParams(String text, List<String> path, String tidsId) {
        // The text and path fields are shared with publishWorkParames, so whichever setter runs
        // last decides what either publish method sends.
        this.text = text;
        this.path = path;
        this.tidsId = tidsId;
    }

    //设置：动作，参数
    public void setDyParams(int noName, double longitude, double latitude, String gpsName) {
        // This second overload sets only the fields that publisDy sends as show_type and the gps
        // values. It can be combined with the first overload before a single publish.
        this.noName = noName;
        this.longitude = longitude;
        this.latitude = latitude;
        this.gpsName = gpsName;
    }

    //动作上传
    public void publisDy(Context mContext) {
        // Each call builds fresh headers with the current time, so a new signature is produced for
        // every request.
        RequestParams params = getRequestParams(mContext);
        if (!TextUtils.isEmpty(text)) {
            params.addBodyParameter("txt_content", text);
        }
        // Images are numbered from 1: for the paths [a, b], the request gets img_file1=a and
        // img_file2=b. A null or empty list attaches no files.
        if (path != null && path.size() > 0) {
            for (int i = 0; i < path.size(); i++) {
                params.addBodyParameter("img_file" + (i + 1), new File(path.get(i)), "multipart/form-data");
            }
        }
        if (noName > 0) {
            params.addBodyParameter("show_type", noName + "");
        }
        // The double becomes text through string concatenation, so 116.4 is sent as "116.4".
        if (longitude > 0) {
            params.addBodyParameter("gps_longitude", longitude + "");
        }
        if (latitude > 0) {
            params.addBodyParameter("gps_latitude", latitude + "");
        }
        if (!TextUtils.isEmpty(gpsName)) {
            params.addBodyParameter("gps_name", gpsName);
        }
        if (!TextUtils.isEmpty(tidsId)) {
            params.addBodyParameter("tids", tidsId);
        }

        // The send is asynchronous. The result reaches only the callback given to the constructor,
        // and nothing is returned here.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    //设置作品的参数数据
    public void publishWorkParames(String text, List<String> path, String catid) {
        this.text = text;
        this.path = path;
        this.catid = catid;
    }
    //发布作品上传
    public void publshWork(Context mContext) {
        // Sends the fields set by publishWorkParames: text, numbered images from path, and catid.
        // Unlike publisDy it never sends location, show_type or tids.
        RequestParams params = getRequestParams(mContext);
        if (!TextUtils.isEmpty(text)) {
            params.addBodyParameter("txt_content", text);
        }
        if (path != null && path.size() > 0) {
            for (int i = 0; i < path.size(); i++) {
                params.addBodyParameter("img_file" + (i + 1), new File(path.get(i)), "multipart/form-data");
            }
        }
        if (!TextUtils.isEmpty(catid)){
            params.addBodyParameter("catid", catid);
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    //注册设置参数
    public void setRegisterInfo(String loginName, String pwd, String code, String nickName, String sex, String headerImg) {
        // The nickName, sex and headerImg fields are also written by setOtherParam. Whichever of
        // the two setters runs last wins.
        this.loginName = loginName;
        this.pwd = pwd;
        this.code = code;
        this.nickName = nickName;
        this.sex = sex;
        this.headerImg = headerImg;
    }

    //注册上传
    public void register(Context mContext) {
        // Besides the registration fields, this also sends voice_file and to_uid whenever the
        // voice-message constructor filled chatVoice and chatId.
        RequestParams params = getRequestParams(mContext);
        if (!TextUtils.isEmpty(chatVoice)) {
            params.addBodyParameter("voice_file", new File(chatVoice), "multipart/form-data");
        }
        if (!TextUtils.isEmpty(chatId)) {
            params.addBodyParameter("to_uid", chatId);
        }
        if (!TextUtils.isEmpty(headerImg)) {
            // headerImg is a local file path, so it is uploaded as the header_file part rather
            // than sent as text.
            params.addBodyParameter("header_file", new File(headerImg), "multipart/form-data");
        }
        if (!TextUtils.isEmpty(loginName)) {
            params.addBodyParameter("login_name", loginName);
        }
        if (!TextUtils.isEmpty(pwd)) {
            params.addBodyParameter("pwd", pwd);
        }
        if (!TextUtils.isEmpty(code)) {
            params.addBodyParameter("sms_code", code);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.addBodyParameter("nick_name", nickName);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.addBodyParameter("sex", sex);
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Overwrites nickName, sex and headerImg just as setRegisterInfo does. The remaining five
     * values are read only by registerOther.
     */
    public void setOtherParam(String platform, String auth_user_id, String p_header_path, String p_nick_name, String p_token, String nickName, String sex, String headerImg) {
        this.nickName = nickName;
        this.sex = sex;
        this.headerImg = headerImg;

        this.platform = platform;
        this.auth_user_id = auth_user_id;
        this.p_header_path = p_header_path;
        this.p_nick_name = p_nick_name;
        this.p_token = p_token;
    }

    /**
     * Read only by registerOther, which sends it as device_info.
     */
    public void setModel(String model) {
        this.model = model;
    }

    //其它登录
    public void registerOther(Context mContext) {
        // Sends the profile fields plus the third-party login values. Each value is attached only
        // when it is non-empty.
        RequestParams params = getRequestParams(mContext);

        if (!TextUtils.isEmpty(headerImg)) {
            params.addBodyParameter("header_file", new File(headerImg), "multipart/form-data");
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.addBodyParameter("nick_name", nickName);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.addBodyParameter("sex", sex);
        }
        if (!TextUtils.isEmpty(platform)) {
            params.addBodyParameter("platform", platform);
        }
        if (!TextUtils.isEmpty(auth_user_id)) {
            params.addBodyParameter("auth_user_id", auth_user_id);
        }
        if (!TextUtils.isEmpty(p_header_path)) {
            params.addBodyParameter("p_header_path", p_header_path);
        }
        if (!TextUtils.isEmpty(p_nick_name)) {
            params.addBodyParameter("p_nick_name", p_nick_name);
        }
        if (!TextUtils.isEmpty(p_token)) {
            params.addBodyParameter("p_token", p_token);
        }
        if (!TextUtils.isEmpty(model)) {
            params.addBodyParameter("device_info", model);
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    //保存个人信息
    public UploadFileUtils(String url, Map<String, String> map, RequestCallBack<String> callBack) {
        // The map is read only by saveUserInfo, where its keys name the form fields.
        this.url = url;
        this.map = map;
        this.callBack = callBack;
    }

    /**
     * Copies a fixed set of keys from map into the body. A missing key gives null, which isEmpty
     * treats as empty, so that key is skipped. Keys outside this set are ignored. to_uid and
     * voice_leng are added too if chatId and chatVoiceLeng were set.
     */
    public void saveUserInfo(Context mContext) {
        RequestParams params = getRequestParams(mContext);
        if (!TextUtils.isEmpty(chatId)) {
            params.addBodyParameter("to_uid", chatId);
        }
        if (!TextUtils.isEmpty(chatVoiceLeng)) {
            params.addBodyParameter("voice_leng", chatVoiceLeng);
        }
        if (map != null) {
            // header_file is a local path in the map and is uploaded as a file part. Every other
            // key is sent as plain text.
            String head_path = map.get("header_file");
            if (!TextUtils.isEmpty(head_path)) {
                params.addBodyParameter("header_file", new File(head_path), "multipart/form-data");
            }
            if (!TextUtils.isEmpty(map.get("nick_name"))) {
                params.addBodyParameter("nick_name", map.get("nick_name"));
            }
            if (!TextUtils.isEmpty(map.get("sex"))) {
                params.addBodyParameter("sex", map.get("sex"));
            }
            if (!TextUtils.isEmpty(map.get("address"))) {
                params.addBodyParameter("address", map.get("address"));
            }
            if (!TextUtils.isEmpty(map.get("birthday"))) {
                params.addBodyParameter("birthday", map.get("birthday"));
            }
            if (!TextUtils.isEmpty(map.get("age"))) {
                params.addBodyParameter("age", map.get("age"));
            }
            if (!TextUtils.isEmpty(map.get("constellation"))) {
                params.addBodyParameter("constellation", map.get("constellation"));
            }
            if (!TextUtils.isEmpty(map.get("marital"))) {
                params.addBodyParameter("marital", map.get("marital"));
            }
            if (!TextUtils.isEmpty(map.get("job"))) {
                params.addBodyParameter("job", map.get("job"));
            }
            if (!TextUtils.isEmpty(map.get("signature"))) {
                params.addBodyParameter("signature", map.get("signature"));
            }
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    //语音留言
    public UploadFileUtils(String chatId, String chatVoice, String chatVoiceLeng, RequestCallBack<String> callBack) {
        // This constructor leaves url null, which is why uploadingVoice takes the target URL as an
        // argument.
        this.chatId = chatId;
        this.chatVoice = chatVoice;
        this.chatVoiceLeng = chatVoiceLeng;
        this.callBack = callBack;
    }

    // path is the upload URL
    public void uploadingVoice(Context mContext, String path) {
        // The POST goes to the path argument rather than the url field.
        RequestParams params = getRequestParams(mContext);
        if (!TextUtils.isEmpty(chatVoice)) {
            params.addBodyParameter("voice_file", new File(chatVoice), "multipart/form-data");
        }
        if (!TextUtils.isEmpty(chatId)) {
            params.addBodyParameter("to_uid", chatId);
        }
        if (!TextUtils.isEmpty(chatVoiceLeng)) {
            params.addBodyParameter("voice_leng", chatVoiceLeng);
        }

        // Always sent, whatever the other fields hold, and fixed at "3".
        params.addBodyParameter("m_type", "3");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, path, params, callBack);
    }

    //认证postMap
    public UploadFileUtils(String url,
                           String IDaccount,
                           String IDname,
                           String IDphone,
                           String IDQq,
                           String IDWei,
                           String IDImg,
                           RequestCallBack<String> callBack) {
        // Each value is sent by uploadingAuth under a different form name, for example IDaccount
        // as id_card and IDWei as wx.
        this.IDaccount = IDaccount;
        this.IDname = IDname;
        this.IDphone = IDphone;
        this.IDQq = IDQq;
        this.IDWei = IDWei;
        this.IDImg = IDImg;
        this.url = url;
        this.callBack = callBack;
    }

    public void uploadingAuth(Context mContext) {
        RequestParams params = getRequestParams(mContext);

        if (!TextUtils.isEmpty(IDImg)) {
            // The image path is uploaded as the single file part photo_file1.
            params.addBodyParameter("photo_file1", new File(IDImg), "multipart/form-data");
        }
        if (!TextUtils.isEmpty(IDname)) {
            params.addBodyParameter("name", IDname);
        }
        if (!TextUtils.isEmpty(IDaccount)) {
            params.addBodyParameter("id_card", IDaccount);
        }
        if (!TextUtils.isEmpty(IDphone)) {
            params.addBodyParameter("mobile", IDphone);
        }
        if (!TextUtils.isEmpty(IDQq)) {
            params.addBodyParameter("qq", IDQq);
        }
        if (!TextUtils.isEmpty(IDWei)) {
            params.addBodyParameter("wx", IDWei);
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Header values are read from SPUtils on every call, so a token saved after this object was
     * built is still used. The time string is reused inside the signature, so the server can
     * compare API-REQ-SIGN against API-REQ-TIME.
     */
    private RequestParams getRequestParams(Context mContext) {
        RequestParams params = new RequestParams();
        params.addHeader("APP-TYPE", "android");
        String time = System.currentTimeMillis() + "";
        params.addHeader("API-REQ-TIME", time);
        // The signature is StringUtils.md5 over "android", the same millisecond time string and a
        // fixed key string, concatenated in that order.
        String key = StringUtils.md5("android" + time + "API_SIGN_KEY_PLACEHOLDER");
        params.addHeader("API-REQ-SIGN", key);
        params.addHeader("CLIENT-ID", SPUtils.getCLIENT_ID(mContext));
        params.addHeader("TOKEN", SPUtils.getToken(mContext));
        params.addHeader("LOGIN-NAME", SPUtils.getUserNo(mContext));
        return params;
    }
}
