/*
 * Groups a SortData and a ShowDataDynamic from one response; both are read-only with getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 话题详情及该话题下动态的第一页。
 */
public class TopicDy {
    private SortData topic;
    private ShowDataDynamic dynamic;

    public SortData getTopic() {
        return topic;
    }

    public ShowDataDynamic getDynamic() {
        return dynamic;
    }
}
