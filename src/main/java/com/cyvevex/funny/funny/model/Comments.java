/*
 * Holds a page of comments with the overall count and the number of pages.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 一组评论：totalCount 为评论总数（数字字符串），totalPage 为总页数。
 */
public class Comments {
    private List<CommentItem> dataList;
    private String totalCount;
    private int totalPage;

    public List<CommentItem> getDataList() {
        return dataList;
    }

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * Because the count is a string, a caller that adds or removes a comment has to parse it,
     * change it and write the new text back here.
     */
    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
