/*
 * Adds the crop overlay to the shared tool screen and builds the ffmpeg arguments from it. Once
 * the player reports the video's pixel size, that size is handed to the overlay so it can map its
 * window back to video pixels. The audio stream is copied unchanged.
 */
package com.torvovex.rotatevideo;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.torvovex.rotatevideo.window.CropView;

/** Shows the video with the crop window over it; saves the video cropped to the window. */
public class VideoCropActivity extends VideoToolActivity {
    private CropView cropView;

    public VideoCropActivity() {
        super("Crop_Video", "VIDEO_CROP_INPUT_PATH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropView = (CropView) findViewById(R.id.crop_view);
        cropView.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Until this runs the overlay has no video size, so it shows no picture area or
                // window.
                cropView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            }
        });
    }

    @Override
    protected String[] buildArgs(String output) {
        Rect crop = cropView.getCropRect();
        // ffmpeg's crop filter takes width:height:x:y; a window from (100,50) to (740,410) gives
        // crop=640:360:100:50.
        return new String[]{"-i", videoPath, "-vf", "crop=" + crop.width() + ":" + crop.height() + ":" + crop.left + ":" + crop.top,
                "-c:a", "copy", output};
    }
}
