/*
 * Holds the message and privacy settings kept on the server, split by prefix into msg_ push and
 * quiet-hours options and sec_ options for who may send messages or view dynamics and photos.
 */
package com.cyvevex.funny.funny.model;

/**
 * 服务器上保存的消息与隐私设置。
 */
public class SettingData {
    /**
     * Every setting is a string, not a boolean, so on/off checks must compare text, and a field
     * missing from the response stays null.
     */
    private String msg_push_shock;
    private String msg_push_voice;
    private String msg_push_receive;
    private String msg_free_night;
    private String sec_rec_stranger;
    private String sec_view_dy;
    private String sec_view_photo;

    public String getMsg_push_shock() {
        return msg_push_shock;
    }

    public String getMsg_push_voice() {
        return msg_push_voice;
    }

    public String getMsg_push_receive() {
        return msg_push_receive;
    }

    public String getMsg_free_night() {
        return msg_free_night;
    }

    public String getSec_rec_stranger() {
        return sec_rec_stranger;
    }

    public String getSec_view_dy() {
        return sec_view_dy;
    }

    public String getSec_view_photo() {
        return sec_view_photo;
    }
}
