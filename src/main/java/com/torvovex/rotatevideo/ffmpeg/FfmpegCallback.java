package com.torvovex.rotatevideo.ffmpeg;

/**
 * Receives the course of one ffmpeg run on the main thread; override what you need.
 */
public class FfmpegCallback {

    public void onStart() {
    }

    /** One line that ffmpeg printed. */
    public void onProgress(String message) {
    }

    /** ffmpeg exited with status 0; {@code message} is all it printed. */
    public void onSuccess(String message) {
    }

    /** ffmpeg could not run or exited with an error; {@code message} is all it printed. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
