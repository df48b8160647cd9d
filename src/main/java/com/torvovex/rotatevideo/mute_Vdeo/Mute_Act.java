/*
 * Copies the video stream as it is and drops all audio with -an, writing to the given output path.
 */
package com.torvovex.rotatevideo.mute_Vdeo;

import com.torvovex.rotatevideo.VideoToolActivity;

/** Writes the video without its sound track. */
public class Mute_Act extends VideoToolActivity {
    public Mute_Act() {
        super("Mute_Video", "path");
    }

    @Override
    protected String[] buildArgs(String output) {
        return new String[]{"-i", videoPath, "-c:v", "copy", "-an", output};
    }
}
