/*
 * Mutable holder for one chat message: its text, an image path, voice path and length, video path,
 * preview image path and an in-memory Bitmap, sender and receiver ids, nicknames and avatar paths,
 * send time, an upload flag and a file size. Every field is reached through a plain getter and
 * setter with no checks or conversion. Fields left unset stay null, 0 or false, except the upload
 * flag, which starts true. toString writes out every field, in declaration order, for logging.
 */
package com.cyvevex.funny.funny.model;

import android.graphics.Bitmap;

public class ChatItem {
    /**
     * The int _id and the String id are stored separately and neither setter touches the other.
     */
    private int _id;
    private String id;
    //文字
    private String txt_content;
    //图片地址
    private String img_path;
    //声音
    private String voice_path;
    //声音长度
    private String voice_leng;
    //视频
    private String video_path;
    //视频背景
    private String video_img_path;
    //视频
    private Bitmap videobm;
    //发送人ID
    private String src_uid;
    //接收人ID
    private String to_uid;
    //发送人昵称
    private String src_nick_name;
    //发送人头像
    private String src_header_path;
    //接收人昵称
    private String to_nick_name;
    //接收人头像
    private String to_header_path;
    //发送时间
    private String create_at;
    //是否上传
    private boolean isUpload = true;
    //文件大小
    private long fileSize;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Unlike the other media fields, which are String paths, this returns a Bitmap object held in
     * memory.
     */
    public Bitmap getVideobm() {
        return videobm;
    }

    public void setVideobm(Bitmap videobm) {
        this.videobm = videobm;
    }

    /**
     * Stays 0 until setFileSize is called.
     */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * A new instance returns true, because the field starts true, until setIsUpload(false) is
     * called.
     */
    public boolean isUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTxt_content() {
        return txt_content;
    }

    public void setTxt_content(String txt_content) {
        this.txt_content = txt_content;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getVoice_path() {
        return voice_path;
    }

    public void setVoice_path(String voice_path) {
        this.voice_path = voice_path;
    }

    /**
     * The length is stored as a String, so callers that need a number must parse it themselves.
     */
    public String getVoice_leng() {
        return voice_leng;
    }

    public void setVoice_leng(String voice_leng) {
        this.voice_leng = voice_leng;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideo_img_path() {
        return video_img_path;
    }

    public void setVideo_img_path(String video_img_path) {
        this.video_img_path = video_img_path;
    }

    public String getSrc_uid() {
        return src_uid;
    }

    public void setSrc_uid(String src_uid) {
        this.src_uid = src_uid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getSrc_nick_name() {
        return src_nick_name;
    }

    public void setSrc_nick_name(String src_nick_name) {
        this.src_nick_name = src_nick_name;
    }

    public String getSrc_header_path() {
        return src_header_path;
    }

    public void setSrc_header_path(String src_header_path) {
        this.src_header_path = src_header_path;
    }

    public String getTo_nick_name() {
        return to_nick_name;
    }

    public void setTo_nick_name(String to_nick_name) {
        this.to_nick_name = to_nick_name;
    }

    public String getTo_header_path() {
        return to_header_path;
    }

    public void setTo_header_path(String to_header_path) {
        this.to_header_path = to_header_path;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    /**
     * Null String fields print inside quotes, so a missing id appears as id='null', and videobm is
     * printed through the Bitmap's own toString rather than its pixels.
     */
    @Override
    public String toString() {
        return "ChatItem{" +
                "_id=" + _id +
                ", id='" + id + '\'' +
                ", txt_content='" + txt_content + '\'' +
                ", img_path='" + img_path + '\'' +
                ", voice_path='" + voice_path + '\'' +
                ", voice_leng='" + voice_leng + '\'' +
                ", video_path='" + video_path + '\'' +
                ", video_img_path='" + video_img_path + '\'' +
                ", videobm=" + videobm +
                ", src_uid='" + src_uid + '\'' +
                ", to_uid='" + to_uid + '\'' +
                ", src_nick_name='" + src_nick_name + '\'' +
                ", src_header_path='" + src_header_path + '\'' +
                ", to_nick_name='" + to_nick_name + '\'' +
                ", to_header_path='" + to_header_path + '\'' +
                ", create_at='" + create_at + '\'' +
                ", isUpload=" + isUpload +
                ", fileSize=" + fileSize +
                '}';
    }
}
