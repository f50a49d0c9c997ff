/*
 * Holds one push record as twenty string fields. Eight of the getters URL-decode their field on
 * every read, while every setter stores its value exactly as given. Decoding uses
 * URLDecoder.decode with the platform default charset, which turns '+' into a space and %XX
 * escapes into characters; null or empty values skip decoding and come back unchanged. The other
 * getters, including title, link_path and rel_content, return raw text, so check a field's getter
 * before assuming it is decoded.
 */
package com.cyvevex.funny.funny.model;

import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * No equals, hashCode or toString is declared, so instances compare by identity and print as the
 * class name plus a hash.
 */
public class RequestIMPushData {
    private String id;
    private String title; //标题
    private String src_uid; //来源用户
    private String src_nick_name; //来源昵称
    private String src_header_path; //头像

    private String go_type; //跳转类型

    private String c_type; //私信类型

    private String msg_type; //消息类型

    /**
     * link_path is returned raw, unlike img_path and the other path fields, so an encoded link
     * stays encoded.
     */
    private String link_path;

    private String rel_type;  //关联类型
    private String rel_id;
    private String txt_content;
    private String img_path;
    private String voice_path;
    /**
     * voice_leng is returned raw, even though voice_path and video_path are decoded.
     */
    private String voice_leng;
    private String video_path;
    private String video_img_path;
    private String create_at;

    private String s_type;  //发送类型
    /**
     * rel_content is not decoded by its getter, so a value such as "a%20b" comes back as is.
     */
    private String rel_content; //附加内容

    public String getS_type() {
        return s_type;
    }

    public void setS_type(String s_type) {
        this.s_type = s_type;
    }

    public String getRel_content() {
        return rel_content;
    }

    public void setRel_content(String rel_content) {
        this.rel_content = rel_content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGo_type() {
        return go_type;
    }

    public void setGo_type(String go_type) {
        this.go_type = go_type;
    }

    public String getLink_path() {
        return link_path;
    }

    public void setLink_path(String link_path) {
        this.link_path = link_path;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getC_type() {
        return c_type;
    }

    public void setC_type(String c_type) {
        this.c_type = c_type;
    }

    public String getRel_type() {
        return rel_type;
    }

    public void setRel_type(String rel_type) {
        this.rel_type = rel_type;
    }

    public String getRel_id() {
        return rel_id;
    }

    public void setRel_id(String rel_id) {
        this.rel_id = rel_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTxt_content() {

        // TextUtils.isEmpty is true for both null and "", so both skip decoding and come back as
        // stored; anything else is decoded, e.g. "hi+there%21" becomes "hi there!".
        if(!TextUtils.isEmpty(txt_content)){
            // The decode runs on every call and the result is not cached; a malformed escape such
            // as "%G1", or a trailing "%", makes URLDecoder throw IllegalArgumentException.
            String result = URLDecoder.decode(txt_content);
            return result;
        }
        return txt_content;
    }

    public void setTxt_content(String txt_content) {

        // The value is stored with no encoding or decoding, so already-decoded text with a literal
        // '+' reads back with a space, e.g. "1+1" becomes "1 1".
        this.txt_content = txt_content;
    }

    public String getImg_path() {
        // img_path uses the same null and empty guard as getTxt_content; a path such as
        // "a%2Fb.jpg" reads back as "a/b.jpg".
        if(!TextUtils.isEmpty(img_path)){
            String result = URLDecoder.decode(img_path);
            return result;
        }
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getVoice_path() {
        if(!TextUtils.isEmpty(voice_path)){
            String result = URLDecoder.decode(voice_path);
            return result;
        }
        return voice_path;
    }

    public void setVoice_path(String voice_path) {
        this.voice_path = voice_path;
    }

    public String getVoice_leng() {
        return voice_leng;
    }

    public void setVoice_leng(String voice_leng) {
        this.voice_leng = voice_leng;
    }

    public String getVideo_path() {
        if(!TextUtils.isEmpty(video_path)){
            String result = URLDecoder.decode(video_path);
            return result;
        }
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideo_img_path() {
        if(!TextUtils.isEmpty(video_img_path)){
            String result = URLDecoder.decode(video_img_path);
            return result;
        }
        return video_img_path;
    }

    public void setVideo_img_path(String video_img_path) {
        this.video_img_path = video_img_path;
    }

    public String getCreate_at() {
        // create_at is decoded too, so an encoded value such as "x%3Ay" reads back as "x:y".
        if(!TextUtils.isEmpty(create_at)){
            String result = URLDecoder.decode(create_at);
            return result;
        }
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    /**
     * src_uid is the only src_ field returned raw; src_nick_name and src_header_path are decoded.
     */
    public String getSrc_uid() {
        return src_uid;
    }

    public void setSrc_uid(String src_uid) {
        this.src_uid = src_uid;
    }

    public String getSrc_nick_name() {
        // A nick name sent as "a+b" reads back as "a b", so a literal '+' has to arrive as "%2B"
        // to survive.
        if(!TextUtils.isEmpty(src_nick_name)){
            String result = URLDecoder.decode(src_nick_name);
            return result;
        }
        return src_nick_name;
    }

    public void setSrc_nick_name(String src_nick_name) {
        this.src_nick_name = src_nick_name;
    }

    public String getSrc_header_path() {
        if(!TextUtils.isEmpty(src_header_path)){
            String result = URLDecoder.decode(src_header_path);
            return result;
        }
        return src_header_path;
    }

    public void setSrc_header_path(String src_header_path) {
        this.src_header_path = src_header_path;
    }
}
