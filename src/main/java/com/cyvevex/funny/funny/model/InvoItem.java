/*
 * Holds one record as eighteen string fields, each with a getter and a setter. The fields fall
 * into dy_, cnt_ and to_ groups plus five unprefixed ones, and the class keeps no link or check
 * between the groups, so any field may be null while the others are filled.
 */
package com.cyvevex.funny.funny.model;

public class InvoItem {
    private String did;
    private String dy_content;
    private String dy_img_path;
    private String dy_user_name;
    /**
     * create_at is stored and returned unchanged as text; any parsing is up to the caller.
     */
    private String create_at;

    /**
     * content is its own field, apart from dy_content, cnt_content and to_content; each getter
     * returns only its own field, with no fallback to the others.
     */
    private String content;

    private String to_nick_name;
    private String to_content;

    /**
     * id and content_id are independent; setting one never changes the other.
     */
    private String id;
    private String content_id;

    /**
     * The cnt_ group has six fields, counting the two video fields declared after to_uid, and
     * nothing requires them to be set together.
     */
    private String cnt_user_name;
    private String cnt_uid;
    private String cnt_content;
    private String cnt_img_path;
    /**
     * dy_uid is declared apart from the other dy_ fields; Java field order has no effect on
     * access, so this placement changes nothing.
     */
    private String dy_uid;

    /**
     * to_uid goes with to_nick_name and to_content above, but none of them is checked against the
     * others.
     */
    private String to_uid;
    private String cnt_video_img_path;
    private String cnt_video_path;

    /**
     * The accessors follow no fixed order relative to the fields; each one reads or writes only
     * the field with the matching name.
     */
    public String getCnt_video_img_path() {
        return cnt_video_img_path;
    }

    public void setCnt_video_img_path(String cnt_video_img_path) {
        this.cnt_video_img_path = cnt_video_img_path;
    }

    public String getCnt_video_path() {
        return cnt_video_path;
    }

    public void setCnt_video_path(String cnt_video_path) {
        this.cnt_video_path = cnt_video_path;
    }

    public String getCnt_user_name() {
        return cnt_user_name;
    }

    public void setCnt_user_name(String cnt_user_name) {
        this.cnt_user_name = cnt_user_name;
    }

    public String getDy_user_name() {
        return dy_user_name;
    }

    public String getCnt_uid() {
        return cnt_uid;
    }

    public void setCnt_uid(String cnt_uid) {
        this.cnt_uid = cnt_uid;
    }

    public void setDy_user_name(String dy_user_name) {
        this.dy_user_name = dy_user_name;
    }

    public String getDy_uid() {
        return dy_uid;
    }

    public void setDy_uid(String dy_uid) {
        this.dy_uid = dy_uid;
    }

    public String getTo_content() {
        return to_content;
    }

    public void setTo_content(String to_content) {
        this.to_content = to_content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getCnt_content() {
        return cnt_content;
    }

    public void setCnt_content(String cnt_content) {
        this.cnt_content = cnt_content;
    }

    public String getCnt_img_path() {
        return cnt_img_path;
    }

    public void setCnt_img_path(String cnt_img_path) {
        this.cnt_img_path = cnt_img_path;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDy_content() {
        return dy_content;
    }

    public void setDy_content(String dy_content) {
        this.dy_content = dy_content;
    }

    public String getDy_img_path() {
        return dy_img_path;
    }

    public void setDy_img_path(String dy_img_path) {
        this.dy_img_path = dy_img_path;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_nick_name() {
        return to_nick_name;
    }

    public void setTo_nick_name(String to_nick_name) {
        this.to_nick_name = to_nick_name;
    }
}
