/*
 * Read-only notice record of thirteen strings with getters only; nothing here validates or
 * converts any field, so every value reaches callers exactly as it was filled.
 */
package com.cyvevex.funny.funny.model;

/**
 * 一条通知消息（评论、点赞、关注等），以及相关内容的摘要。
 */
public class UnReadMsgData {
    /**
     * notice_type and go_type are free strings with no enum in this class, so each caller decides
     * which values it recognises and what to do with unknown ones.
     */
    private String notice_type;
    private String src_uid;
    private String src_nick_name;
    private String src_header_path;
    private String rel_op_at;
    /**
     * The rel_ fields describe the related item; rel_type is text, so callers choose between
     * rel_img_path, txt_content and video_img_path themselves, and any of them may be null.
     */
    private String rel_content;
    private String rel_id;
    private String rel_type;
    private String rel_img_path;
    private String txt_content;
    private String video_img_path;
    private String go_type;
    private String link_path;

    public String getNotice_type() {
        return notice_type;
    }

    public String getSrc_uid() {
        return src_uid;
    }

    public String getSrc_nick_name() {
        return src_nick_name;
    }

    public String getSrc_header_path() {
        return src_header_path;
    }

    public String getRel_op_at() {
        return rel_op_at;
    }

    public String getRel_content() {
        return rel_content;
    }

    public String getRel_id() {
        return rel_id;
    }

    public String getRel_type() {
        return rel_type;
    }

    public String getRel_img_path() {
        return rel_img_path;
    }

    public String getTxt_content() {
        return txt_content;
    }

    public String getVideo_img_path() {
        return video_img_path;
    }

    public String getGo_type() {
        return go_type;
    }

    public String getLink_path() {
        return link_path;
    }
}
