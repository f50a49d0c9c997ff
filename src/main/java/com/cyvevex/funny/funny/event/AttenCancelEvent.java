/*
 * Carries one follow-relation change; both values are fixed in the constructor, and the relation
 * string is not checked against the listed codes.
 */
package com.cyvevex.funny.funny.event;

/**
 * 关注关系改变：uid 为对方用户，relation 为新的关系值（"0" 未关注，"1" 已关注，"3" 互相关注）。
 */
public class AttenCancelEvent {
    private String uid;
    private String relation;

    public AttenCancelEvent(String uid, String relation) {
        this.uid = uid;
        this.relation = relation;
    }

    public String getUid() {
        return uid;
    }

    public String getRelation() {
        return relation;
    }
}
