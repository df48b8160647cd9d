package com.torvovex.rotatevideo.ffmpeg.exceptions;

/** An ffmpeg command can't be started, as another one is still running. */
public class FfmpegCommandException extends Exception {
    public FfmpegCommandException(String message) {
        super(message);
    }
}
