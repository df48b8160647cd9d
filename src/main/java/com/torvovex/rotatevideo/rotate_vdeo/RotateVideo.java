package com.torvovex.rotatevideo.rotate_vdeo;

import android.os.Bundle;
import android.view.View;

import com.torvovex.rotatevideo.R;
import com.torvovex.rotatevideo.VideoToolActivity;

/** Turns the preview by 90 degrees per tap of the turn button; saves the video turned by that angle. */
public class RotateVideo extends VideoToolActivity {
    // ffmpeg filters for 0, 90, 180 and 270 degrees clockwise
    private static final String[] TURNS = {"null", "transpose=1", "transpose=1,transpose=1", "transpose=2"};
    private int angle;

    public RotateVideo() {
        super("Rotate_Video", "path");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View turnButton = findViewById(R.id.btRotate);
        turnButton.setVisibility(View.VISIBLE);
        turnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angle = (angle + 90) % 360;
                videoView.setRotation(angle);
            }
        });
    }

    @Override
    protected String[] buildArgs(String output) {
        return new String[]{"-i", videoPath, "-vf", TURNS[angle / 90], "-c:a", "copy", output};
    }
}
