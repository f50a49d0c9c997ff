/*
 * Pairs one RedSendInfo with a list of RedReceivedata. Both are stored by reference and are null
 * until set, so a missing list and an empty list are different states.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

public class RedDetailData {
    private RedSendInfo info;
    private List<RedReceivedata> recList;

    public RedSendInfo getInfo() {
        return info;
    }

    public void setInfo(RedSendInfo info) {
        this.info = info;
    }

    public List<RedReceivedata> getRecList() {
        return recList;
    }

    public void setRecList(List<RedReceivedata> recList) {
        this.recList = recList;
    }
}
