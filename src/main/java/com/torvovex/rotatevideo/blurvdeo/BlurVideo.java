package com.torvovex.rotatevideo.blurvdeo;

import com.torvovex.rotatevideo.VideoToolActivity;

/** Writes the whole video blurred, same size, sound kept. */
public class BlurVideo extends VideoToolActivity {
    public BlurVideo() {
        super("Blur_Video", "path");
    }

    @Override
    protected String[] buildArgs(String output) {
        return new String[]{"-i", videoPath, "-vf", "boxblur=10:1", "-c:a", "copy", output};
    }
}
