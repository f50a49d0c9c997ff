// Stand-in for the Taobao recorder's VideoBean (SDK not served): one recorded clip, its file and its length.
package com.taobao.av.ui.view.recordline;

public class VideoBean {

    public String videoFile;
    /** 片段时长，毫秒 */
    int duration;
}
