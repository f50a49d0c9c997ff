/*
 * Two integer codes for the sort modes, hot and new.
 */
package com.cyvevex.funny.funny.widget;

//排序方式配置
public class Configs {
    public static final int SORT_HOT = 110;
    public static final int SORT_NEW = 111;
}
