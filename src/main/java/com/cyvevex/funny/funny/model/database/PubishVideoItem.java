/*
 * Mutable upload record: a Long id, an int status and five strings, built empty and filled by
 * setters or all at once through the seven-argument constructor.
 */
package com.cyvevex.funny.funny.model.database;

/**
 * 我发布的视频草稿/上传记录：status 0 上传中，1 已完成，2 已中断。
 */
public class PubishVideoItem {

    private Long id;
    private String uid;
    /**
     * status is a primitive int, so the no-argument constructor leaves it at 0, the first state
     * listed above; setStatus takes any int and nothing here limits it to 0, 1 or 2.
     */
    private int status;
    private String videoPath;
    /**
     * time is stored as text with no format check in this class.
     */
    private String time;
    private String topic;
    private String sortId;

    public PubishVideoItem() {
    }

    /**
     * Argument order follows the field order; uid, videoPath, time, topic and sortId are all
     * Strings, so swapped arguments compile without error.
     */
    public PubishVideoItem(Long id, String uid, int status, String videoPath, String time, String topic, String sortId) {
        this.id = id;
        this.uid = uid;
        this.status = status;
        this.videoPath = videoPath;
        this.time = time;
        this.topic = topic;
        this.sortId = sortId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }
}
