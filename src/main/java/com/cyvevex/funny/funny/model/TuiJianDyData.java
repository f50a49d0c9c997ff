/*
 * Read-only page of DynamicItem entries plus a list of TuijianUser; nextPage and userIndex are
 * primitive ints and read 0 when never set, while dys, users and lastRead may stay null.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 推荐动态的一页，以及插在第 userIndex 条的推荐用户。
 */
public class TuiJianDyData {
    private int nextPage;
    private List<DynamicItem> dys;
    private String lastRead;
    private List<TuijianUser> users;
    private int userIndex;

    public int getNextPage() {
        return nextPage;
    }

    public List<DynamicItem> getDys() {
        return dys;
    }

    public String getLastRead() {
        return lastRead;
    }

    public List<TuijianUser> getUsers() {
        return users;
    }

    public int getUserIndex() {
        return userIndex;
    }
}
