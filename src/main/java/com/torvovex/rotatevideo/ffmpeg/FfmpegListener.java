package com.torvovex.rotatevideo.ffmpeg;

/**
 * Tells on the main thread whether the ffmpeg executable can be run; override what you need.
 */
public class FfmpegListener {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
