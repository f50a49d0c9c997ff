// Stand-in for the Taobao recorder's ClipManager (SDK not served): the list of recorded clips and their total length against the minimum and maximum.
package com.taobao.av.ui.view.recordline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClipManager {

    /** 短于这个时长（毫秒）的片段不保留 */
    private static final int MIN_CLIP_DURATION = 200;

    /** 片段变化时通知时间轴重画 */
    interface OnChangeListener {
        void onClipsChanged();
    }

    private final List<VideoBean> mClips = new ArrayList<>();
    private int mMaxDuration;
    private int mMinDuration;
    private boolean mRecording;
    private boolean mLastClipSelected;
    private OnChangeListener mListener;

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void setMinDuration(int minDuration) {
        mMinDuration = minDuration;
    }

    public void onRecordStarted(VideoBean clip) {
        clip.duration = 0;
        mClips.add(clip);
        mRecording = true;
        changed();
    }

    /** elapsed：当前片段已录的毫秒数；总长不超过最大时长 */
    public void onRecordFrame(long elapsed) {
        if (!mRecording || mClips.isEmpty()) {
            return;
        }
        VideoBean clip = mClips.get(mClips.size() - 1);
        int others = getDuration() - clip.duration;
        clip.duration = (int) Math.max(0, Math.min(elapsed, (long) mMaxDuration - others));
        changed();
    }

    public void onRecordPaused() {
        mRecording = false;
        changed();
    }

    public int getDuration() {
        int total = 0;
        for (VideoBean clip : mClips) {
            total += clip.duration;
        }
        return total;
    }

    public boolean isMinDurationReached() {
        return getDuration() >= mMinDuration;
    }

    public boolean isMaxDurationReached() {
        return getDuration() >= mMaxDuration;
    }

    /** 总长已满，不能再录，直接去合成 */
    public boolean isReachJumpTime() {
        return isMaxDurationReached();
    }

    /** 最后一段太短 */
    public boolean isLastClipMinTime() {
        return !mClips.isEmpty() && mClips.get(mClips.size() - 1).duration < MIN_CLIP_DURATION;
    }

    public boolean isEmpty() {
        return mClips.isEmpty();
    }

    public boolean isUnEmpty() {
        return !mClips.isEmpty();
    }

    /** 去掉最后一段并删掉它的文件 */
    public void removeLastClip() {
        if (mClips.isEmpty()) {
            return;
        }
        VideoBean clip = mClips.remove(mClips.size() - 1);
        if (clip.videoFile != null) {
            new File(clip.videoFile).delete();
        }
        mLastClipSelected = false;
        changed();
    }

    public void setLastClipSelected(boolean selected) {
        mLastClipSelected = selected;
        changed();
    }

    boolean isLastClipSelected() {
        return mLastClipSelected;
    }

    int getMaxDuration() {
        return mMaxDuration;
    }

    int getMinDuration() {
        return mMinDuration;
    }

    List<VideoBean> getClips() {
        return mClips;
    }

    void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    private void changed() {
        if (mListener != null) {
            mListener.onClipsChanged();
        }
    }
}
