/*
 * One page of comments; it has only dataList and, unlike the other page classes, no nextPage
 * value.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 评论的一页。
 */
public class ShowDataComment {
    private List<CommentItem> dataList;

    public List<CommentItem> getDataList() {
        return dataList;
    }
}
