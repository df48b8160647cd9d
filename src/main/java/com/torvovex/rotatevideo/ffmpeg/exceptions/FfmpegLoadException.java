package com.torvovex.rotatevideo.ffmpeg.exceptions;

/** The ffmpeg executable can't be prepared for use. */
public class FfmpegLoadException extends Exception {
    public FfmpegLoadException(String message) {
        super(message);
    }
}
