/*
 * Plays one local video whose location arrives as the VideoPath extra, using a
 * JZVideoPlayerStandard view with its back, battery/time and fullscreen controls hidden. A
 * background thread reads a frame with MediaMetadataRetriever and posts it to the UI thread as the
 * thumbnail. Back presses go to the player first, and all players are released when the screen
 * pauses.
 */
package com.brabetor.news.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.brabetor.news.R;
import com.brabetor.news.base.BaseActivity;
import com.brabetor.news.util.DpPxUtil;

import java.io.IOException;

/**
 * 视频播放页面
 * */


public class VideoViewActivity extends BaseActivity {


    private JZVideoPlayerStandard videoView;

    @Override
    public void ChangeTitle() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Only the path part of the parsed URI is used, both for playback and for the thumbnail.
        Uri url = Uri.parse(intent.getStringExtra("VideoPath"));
        videoView.setUp(url.getPath()
                , 0, "");
        //设置视频缩略图
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(url.getPath());
            // The time is in microseconds, so 1 with OPTION_CLOSEST_SYNC picks the sync frame
            // closest to the very start.
            Bitmap bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> videoView.thumbImageView.setImageBitmap(bitmap));
        }).start();
    }

    @Override
    protected void initView() {
        videoView = findViewById(R.id.videoView);
        videoView.backButton.setVisibility(View.GONE);
        videoView.batteryTimeLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button taking up layout space, and its width is
        // then shrunk to 14dp.
        videoView.fullscreenButton.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams layoutParams = videoView.fullscreenButton.getLayoutParams();
        layoutParams.width= DpPxUtil.dip2px(this,14);
        videoView.fullscreenButton.setLayoutParams(layoutParams);
        videoView.fullscreenButton.setMaxWidth(DpPxUtil.dip2px(this,14));
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onBackPressed() {
        // When the player reports that it handled the press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }


    @Override
    protected int getFrstView() {
        return 0;
    }

    @Override
    protected int setView() {
        return R.layout.activity_video_view;
    }
}
