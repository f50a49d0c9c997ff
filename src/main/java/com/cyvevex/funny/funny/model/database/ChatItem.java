/*
 * Holds one chat message as a mutable record of text, media, participant and link fields, with no
 * behaviour beyond storage. Callers either fill every field at once through the positional
 * constructor, or build an empty instance and set fields one at a time. Nothing checks fields or
 * ties them to each other, so any mix of values is accepted, including nulls. Equality and hashing
 * come from Object, so two instances with identical field values still compare unequal.
 */
package com.cyvevex.funny.funny.model.database;

/**
 * 聊天消息
 *
 */
public class ChatItem {
    /**
     * Boxed Long, so unlike fileSize it stays null until assigned, for example on an instance
     * built with the no-argument constructor.
     */
    private Long n_id;
    /**
     * Stored separately from n_id; no code here derives one from the other or keeps the two in
     * step.
     */
    private String id;
    private String txt_content;
    private String img_path;
    private String voice_path;
    private String voice_leng;
    /**
     * Kept as text rather than a number, so whatever is stored comes back unparsed and unchecked.
     */
    private String video_path;
    private String video_img_path;
    private String src_uid;
    private String to_uid;
    private String src_nick_name;
    private String src_header_path;
    private String to_nick_name;
    private String to_header_path;
    /**
     * Held as a plain string; no format is enforced or parsed anywhere in this class.
     */
    private String create_at;
    /**
     * The initializer only matters for the no-argument constructor; the full constructor
     * overwrites it with its argument.
     */
    private boolean isUpload=false;
    /**
     * Primitive, so it reads 0 rather than null when never set, and an unset size cannot be told
     * apart from a stored 0.
     */
    private long fileSize;
    private String m_type;
    private String go_type;
    private String rel_id;
    private String title;
    private String link_path;
    private String zb_id;
    private String send_uid;
    private String show_name;
    private String show_img_path;
    private String rel_hb_id;

    /**
     * Leaves every reference field null, isUpload false and fileSize 0; callers must fill in what
     * they need through the setters.
     */
    public ChatItem(){

    }

    /**
     * Takes all 27 fields by position in declaration order. Most are String, so two of them passed
     * in swapped order still compile, and callers must follow this exact sequence.
     */
    public ChatItem(Long n_id, String id, String txt_content, String img_path, String voice_path, String voice_leng,
                    String video_path, String video_img_path, String src_uid, String to_uid, String src_nick_name,
                    String src_header_path, String to_nick_name, String to_header_path, String create_at,
                    boolean isUpload, long fileSize, String m_type, String go_type, String rel_id, String title, String link_path,
                    String zb_id, String send_uid, String show_name, String show_img_path, String rel_hb_id) {
        this.n_id = n_id;
        this.id = id;
        this.txt_content = txt_content;
        this.img_path = img_path;
        this.voice_path = voice_path;
        this.voice_leng = voice_leng;
        this.video_path = video_path;
        this.video_img_path = video_img_path;
        this.src_uid = src_uid;
        this.to_uid = to_uid;
        this.src_nick_name = src_nick_name;
        this.src_header_path = src_header_path;
        this.to_nick_name = to_nick_name;
        this.to_header_path = to_header_path;
        this.create_at = create_at;
        this.isUpload = isUpload;
        this.fileSize = fileSize;
        this.m_type = m_type;
        this.go_type = go_type;
        this.rel_id = rel_id;
        this.title = title;
        this.link_path = link_path;
        this.zb_id = zb_id;
        this.send_uid = send_uid;
        this.show_name = show_name;
        this.show_img_path = show_img_path;
        this.rel_hb_id = rel_hb_id;
    }

    /**
     * Each getter returns the stored reference directly; the String fields are immutable, so
     * callers cannot change a field through a returned value.
     */
    public String getRel_hb_id() {
        return rel_hb_id;
    }

    public void setRel_hb_id(String rel_hb_id) {
        this.rel_hb_id = rel_hb_id;
    }

    public Long getN_id() {
        return n_id;
    }

    public void setN_id(Long n_id) {
        this.n_id = n_id;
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
     * Uses a get prefix for a boolean, so under JavaBeans naming this pair exposes a property
     * named isUpload.
     */
    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * Returns 0 for an instance whose size was never set, whether it was built empty or given 0 in
     * the full constructor.
     */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getGo_type() {
        return go_type;
    }

    public void setGo_type(String go_type) {
        this.go_type = go_type;
    }

    public String getRel_id() {
        return rel_id;
    }

    public void setRel_id(String rel_id) {
        this.rel_id = rel_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink_path() {
        return link_path;
    }

    public void setLink_path(String link_path) {
        this.link_path = link_path;
    }

    public String getZb_id() {
        return zb_id;
    }

    public void setZb_id(String zb_id) {
        this.zb_id = zb_id;
    }

    public String getSend_uid() {
        return send_uid;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getShow_img_path() {
        return show_img_path;
    }

    /**
     * Like every setter here, stores the argument as given, with no null, empty or format check,
     * and it touches no other field.
     */
    public void setShow_img_path(String show_img_path) {
        this.show_img_path = show_img_path;
    }
}
