/*
 * Combines several category responses in one type. Each call fills only the fields that belong to
 * it, and the others stay null or 0.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 分类接口返回：已订阅分类 sub_cats、其他分类 no_sub_cats，分类详情 category 及其作品 contents，或者一页分类 dataList。
 */
public class Cats {
    private List<SortData> sub_cats;
    private NoSubCats no_sub_cats;
    private SubCats category;
    private SubSortWork contents;
    /**
     * This page number goes with dataList. The unsubscribed list in no_sub_cats carries its own
     * nextPage.
     */
    private int nextPage;
    private List<SortData> dataList;

    public List<SortData> getSub_cats() {
        return sub_cats;
    }

    public NoSubCats getNo_sub_cats() {
        return no_sub_cats;
    }

    public SubCats getCategory() {
        return category;
    }

    public SubSortWork getContents() {
        return contents;
    }

    public int getNextPage() {
        return nextPage;
    }

    public List<SortData> getDataList() {
        return dataList;
    }
}
