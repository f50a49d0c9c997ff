/*
 * Read-only holder of fourteen status strings, each exposed by a plain getter with no setter or
 * constructor argument.
 */
package com.cyvevex.funny.funny.model;

/**
 * 红包任务的完成情况，"0" 表示未完成。
 */
public class Task {
    /**
     * Every status is a String, not a number or boolean, so callers compare against the text "0"
     * rather than testing an int, and a value never filled stays null, which matches neither "0"
     * nor any other text.
     */
    private String complete_info;
    private String share_wx_hd;
    private String share_wb_hd;
    private String invite_reg;
    private String login;
    private String bind_mobile;
    private String bind_wx;
    private String add_cnt;
    private String add_dy;
    private String collect_cnt;
    private String comment_cnt;
    private String be_follow;
    private String share_cnt;
    private String follow;

    public String getComplete_info() {
        return complete_info;
    }

    public String getShare_wx_hd() {
        return share_wx_hd;
    }

    public String getShare_wb_hd() {
        return share_wb_hd;
    }

    public String getInvite_reg() {
        return invite_reg;
    }

    public String getLogin() {
        return login;
    }

    public String getBind_mobile() {
        return bind_mobile;
    }

    public String getBind_wx() {
        return bind_wx;
    }

    public String getAdd_cnt() {
        return add_cnt;
    }

    public String getAdd_dy() {
        return add_dy;
    }

    public String getCollect_cnt() {
        return collect_cnt;
    }

    public String getComment_cnt() {
        return comment_cnt;
    }

    public String getBe_follow() {
        return be_follow;
    }

    public String getShare_cnt() {
        return share_cnt;
    }

    public String getFollow() {
        return follow;
    }
}
