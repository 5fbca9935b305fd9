/*
 * Extends VideoView to keep hold of the MediaPlayer it prepares. It registers itself as the
 * prepared listener in init and stores any caller's listener for forwarding. Duration and video
 * size queries return 0 until onPrepared has captured the player. fixVideoViewSize scales the
 * view's layout size to fit the video within a maximum box, keeping its shape.
 */
package com.ixvinix.talrenor.ui.video.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ixvinix.talrenor.global.component.AppLogger;

/**
 * user define VideoView
 *
 */
public class MyVideoView extends VideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
    private Context context;
    /**
     * Null until the first onPrepared callback. isReadyToPlay reports exactly this.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener;

    public MyVideoView(Context context) {
        super(context);
        init(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // `根據最大值范圍以及影片長寬，動態改變Size
    public void fixVideoViewSize(int maxWidth, int maxHeight, int videoWidth, int videoHeight) {
        // Screen orientation decides which side is fitted first: portrait when the display width
        // is less than its height.
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        // A zero video or maximum dimension leaves the layout unchanged.
        if (videoWidth != 0 && videoHeight != 0) {
            if (maxWidth != 0 && maxHeight != 0) {
                AppLogger.e("MyVideoView", "video size : " + videoWidth + " : " + videoHeight);
                AppLogger.e("MyVideoView", "max size : " + maxWidth + " : " + maxHeight);
                if (dm.widthPixels < dm.heightPixels) {
                    // 直式
                    AppLogger.e("MyVideoView", "fix 直式");
                    // Portrait fits maxWidth first. Example: max 1080x1920 with video 1920x1080
                    // gives ratio 0.5625 and height 607, so the result is 1080x607.
                    float ratio = (float) maxWidth / videoWidth;
                    int fixHeight = (int) (videoHeight * ratio);
                    AppLogger.e("MyVideoView", "ratio :" + ratio);
                    AppLogger.e("MyVideoView", "fix height :" + fixHeight);
                    if (fixHeight > maxHeight) {
                        // 太高
                        ratio = (float) maxHeight / fixHeight;
                        videoWidth = (int) (maxWidth * ratio);
                        videoHeight = maxHeight;
                    } else {
                        videoWidth = maxWidth;
                        videoHeight = fixHeight;
                    }

                } else {
                    // 橫式
                    AppLogger.e("MyVideoView", "fix 橫式");
                    // Landscape fits maxHeight first. Example: max 1920x1080 with video 1080x1920
                    // gives ratio 0.5625 and width 607, so the result is 607x1080.
                    float ratio = (float) maxHeight / videoHeight;
                    int fixWidth = (int) (videoWidth * ratio);
                    AppLogger.e("MyVideoView", "ratio :" + ratio);
                    AppLogger.e("MyVideoView", "fix width :" + fixWidth);
                    if (fixWidth > maxWidth) {
                        // 太寬
                        ratio = (float) maxWidth / fixWidth;
                        videoWidth = maxWidth;
                        videoHeight = (int) (maxHeight * ratio);
                    } else {
                        videoWidth = fixWidth;
                        videoHeight = maxHeight;
                    }
                }

                AppLogger.e("MyVideoView", "fix size : " + videoWidth + " : " + videoHeight);
                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                layoutParams.width = videoWidth;
                layoutParams.height = videoHeight;
                // Assigning the changed params back through setLayoutParams requests a new layout
                // with the computed size.
                this.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getDuration() {
        try{
            // Returns 0 before preparation instead of asking VideoView. Exceptions thrown by the
            // player in a wrong state are logged and also yield 0.
            return mediaPlayer!=null?mediaPlayer.getDuration():0;
        }catch (Exception e){
            AppLogger.logException(e);
            return 0;
        }
    }

    public int getVideoHeight() {
        // Same guard as getDuration: 0 before preparation or on any exception.
        try{
            return mediaPlayer!=null?mediaPlayer.getVideoHeight():0;
        }catch (Exception e){
            AppLogger.logException(e);
            return 0;
        }
    }

    public int getVideoWidth() {
        // Same guard as getVideoHeight, but for the width.
        try{
            return mediaPlayer!=null?mediaPlayer.getVideoWidth():0;
        }catch (Exception e){
            AppLogger.logException(e);
            return 0;
        }
    }

    // 初始化一些東西
    public void init(Context context) {
        this.context = context;
        // Calls the super method directly because this class's override only stores a listener.
        // That keeps this view as the real prepared callback.
        super.setOnPreparedListener(this);
    }

    // 初始化callback MediaPlayer
    public void initMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // Registers this view for size changes so they can be passed on to sizeChangedListener.
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public boolean isReadyToPlay() {
        return mediaPlayer != null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player is captured before the caller's listener runs, so that listener can already
        // query size and duration.
        initMediaPlayer(mp);

        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (sizeChangedListener != null) {
            sizeChangedListener.onVideoSizeChanged(mp, width, height);
        }
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Stored rather than handed to VideoView. onPrepared calls it after the player is
        // captured.
        this.preparedListener = l;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        // Read at callback time, so it can be set before or after preparation.
        this.sizeChangedListener = l;
    }
}
