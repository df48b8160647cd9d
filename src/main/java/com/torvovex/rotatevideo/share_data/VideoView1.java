/*
 * A VideoView that reports its own start and pause calls to one optional listener, so other code
 * can react to play state without polling it.
 */
package com.torvovex.rotatevideo.share_data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoView1 extends VideoView {
    /**
     * Null until setOnPlayPauseListner is called, and each call replaces the single listener
     * rather than adding another.
     */
    PlayPauseListener playPauseListener;

    public VideoView1(Context context) {
        super(context);
    }

    public VideoView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface PlayPauseListener {
        void onStarted();

        void onPaused();
    }

    @Override
    public void start() {
        // The listener is told only after super.start() returns, so it runs once playback has
        // already been requested.
        super.start();
        if(playPauseListener != null) {
            playPauseListener.onStarted();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if(playPauseListener != null) {
            playPauseListener.onPaused();
        }
    }

    public void setOnPlayPauseListner(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

}
