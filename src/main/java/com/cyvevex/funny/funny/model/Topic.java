/*
 * Read-only pair of strings, tid and name, with getters only.
 */
package com.cyvevex.funny.funny.model;

/**
 * 动态所属的话题。
 */
public class Topic {
    private String tid;
    private String name;

    public String getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }
}
