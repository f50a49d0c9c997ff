/*
 * Groups six string values and one Task object with plain accessors. Nothing is parsed or
 * validated here, so amounts and counts stay as text and callers must convert them.
 */
package com.cyvevex.funny.funny.model;

public class HongbaoData {
    private String desc;
    /**
     * min_take_money, cur_money and scratch_money are strings, so comparing them as text puts "10"
     * before "9"; parse them before comparing.
     */
    private String min_take_money;
    private String cur_money;
    private String left_times;
    private String scratch_id;
    private String scratch_money;
    /**
     * Holds a single Task reference, which is null until setTasks is called.
     */
    private Task tasks;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMin_take_money() {
        return min_take_money;
    }

    public void setMin_take_money(String min_take_money) {
        this.min_take_money = min_take_money;
    }

    public String getLeft_times() {
        return left_times;
    }

    public void setLeft_times(String left_times) {
        this.left_times = left_times;
    }

    public String getCur_money() {
        return cur_money;
    }

    public void setCur_money(String cur_money) {
        this.cur_money = cur_money;
    }

    public String getScratch_id() {
        return scratch_id;
    }

    public void setScratch_id(String scratch_id) {
        this.scratch_id = scratch_id;
    }

    public String getScratch_money() {
        return scratch_money;
    }

    public void setScratch_money(String scratch_money) {
        this.scratch_money = scratch_money;
    }

    public Task getTasks() {
        return tasks;
    }

    public void setTasks(Task tasks) {
        this.tasks = tasks;
    }
}
