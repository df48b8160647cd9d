/*
 * Runs the reverse and areverse filters so both picture and sound play backwards; nothing is
 * stream-copied, so both are re-encoded.
 */
package com.torvovex.rotatevideo.reverse_vdeo;

import com.torvovex.rotatevideo.VideoToolActivity;

/** Writes the video played backwards, picture and sound. */
public class Reverse_Vdeo extends VideoToolActivity {
    public Reverse_Vdeo() {
        super("Reverse_Video", "path");
    }

    @Override
    protected String[] buildArgs(String output) {
        return new String[]{"-i", videoPath, "-vf", "reverse", "-af", "areverse", output};
    }
}
