/*
 * Plays one video from the videoPath extra and starts it as soon as the screen is created. The
 * optional videoImg cover is loaded into the player's thumbnail with Glide. onPause calls
 * JCVideoPlayer.releaseAllVideos each time the screen pauses.
 */
package com.cyvevex.funny.funny.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.video.JCVideoPlayer;
import com.cyvevex.funny.funny.video.JCVideoPlayerStandard;

/**
 * 播放一个视频：extras videoPath（本地路径或网址），videoImg（封面，可没有）。打开即播放
 */
public class VideoPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoPath = getIntent().getStringExtra("videoPath");
        String videoImg = getIntent().getStringExtra("videoImg");

        View mView = View.inflate(this, R.layout.activity_video_play, null);
        setMainView(mView);
        setShowBack(true);
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) mView.findViewById(R.id.video_player);
        if (!TextUtils.isEmpty(videoImg)) {
            // No cover is loaded when videoImg is missing or empty.
            Glide.with(this).load(videoImg).into(player.thumbImageView);
        }
        // Without a path the player is never set up and nothing starts.
        if (!TextUtils.isEmpty(videoPath)) {
            // Set up with the list layout and an empty title.
            player.setUp(videoPath, JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
            player.startVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}
