/*
 * Holds five values fixed at construction and exposed through getters. Nothing checks that cid or
 * result agree with the success flag, so subscribers must branch on isSuccess before trusting
 * either.
 */
package com.cyvevex.funny.funny.event;

/**
 * 视频作品发布结束：success 是否成功，cid 为作品编号（失败时为空），result 为失败原因。
 */
public class ShowProgressDialogEvent {
    private boolean success;
    private String cid;
    /**
     * The two paths are passed through exactly as given; this class never reads or checks the
     * files.
     */
    private String videoPath;
    private String videoThumbPath;
    private String result;

    public ShowProgressDialogEvent(boolean success, String cid, String videoPath, String videoThumbPath, String result) {
        this.success = success;
        this.cid = cid;
        this.videoPath = videoPath;
        this.videoThumbPath = videoThumbPath;
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCid() {
        return cid;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoThumbPath() {
        return videoThumbPath;
    }

    public String getResult() {
        return result;
    }
}
