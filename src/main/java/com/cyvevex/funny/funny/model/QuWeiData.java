/*
 * Wraps one FindUser list; the getter and setter pass the same reference, and the list is null
 * until it is set.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

public class QuWeiData {
    private List<FindUser> users;

    public List<FindUser> getUsers() {
        return users;
    }

    public void setUsers(List<FindUser> users) {
        this.users = users;
    }
}
