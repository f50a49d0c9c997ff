/*
 * Holds the data object shared by several responses; each request fills only some fields, so the
 * rest stay null, false or 0, and callers must read only those their request sets.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 多个接口共用的 data：操作结果、登录信息、文章详情、话题列表、用户空间等，各接口只填其中一部分。
 */
public class ShowData {
    /**
     * opResult is a string, so success checks compare text rather than reading a boolean.
     */
    private String opResult;
    private String uid;
    private String header_path;
    private String nick_name;
    private String login_name;
    /**
     * login_token and token are separate fields; a response may fill either one, so callers need
     * to read the one their request returns.
     */
    private String login_token;
    private String token;
    private String go_auth;
    /**
     * These flags are primitive booleans, so when absent they read as false, the same as an
     * explicit false.
     */
    private boolean has_follow;
    private boolean has_all_follow;
    /**
     * nextPage is a primitive int, so an absent value reads as 0.
     */
    private int nextPage;
    private String next_url;
    /**
     * dataList (SortData entries) and data_list (Data entries) are different fields with different
     * element types despite the similar names.
     */
    private List<SortData> dataList;
    private List<Data> data_list;
    /**
     * content is one Data entry, while data_list above holds several.
     */
    private Data content;
    private Comments all_comments;
    private List<CommentItem> hot_comments;
    private Awards awards;
    private Contents contents;
    private UserInfo user_info;

    public String getOpResult() {
        return opResult;
    }

    public String getUid() {
        return uid;
    }

    public String getHeader_path() {
        return header_path;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getToken() {
        return token;
    }

    public String getGo_auth() {
        return go_auth;
    }

    public boolean isHas_follow() {
        return has_follow;
    }

    public boolean isHas_all_follow() {
        return has_all_follow;
    }

    public int getNextPage() {
        return nextPage;
    }

    public String getNext_url() {
        return next_url;
    }

    public List<SortData> getDataList() {
        return dataList;
    }

    public List<Data> getData_list() {
        return data_list;
    }

    public Data getContent() {
        return content;
    }

    public Comments getAll_comments() {
        return all_comments;
    }

    public List<CommentItem> getHot_comments() {
        return hot_comments;
    }

    public Awards getAwards() {
        return awards;
    }

    public Contents getContents() {
        return contents;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    /**
     * 文章的打赏：总数与打赏用户。
     */
    public static class Awards {
        /**
         * total_count is read separately from dataList, so the list size can differ from it.
         */
        private int total_count;
        private List<AwadUser> dataList;

        public int getTotal_count() {
            return total_count;
        }

        public List<AwadUser> getDataList() {
            return dataList;
        }
    }
}
