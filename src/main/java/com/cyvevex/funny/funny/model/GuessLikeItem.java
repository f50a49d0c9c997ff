/*
 * Carries four string fields with plain accessors; there is no logic or default, so an unset field
 * reads back as null.
 */
package com.cyvevex.funny.funny.model;

public class GuessLikeItem {
    private String id;
    private String txt_content;
    private String img_path;
    /**
     * Kept separate from img_path; the class never picks between the two, so a reader has to check
     * both.
     */
    private String video_img_path;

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

    public String getVideo_img_path() {
        return video_img_path;
    }

    public void setVideo_img_path(String video_img_path) {
        this.video_img_path = video_img_path;
    }

}
