/*
 * Inflates the trimmer layout, lets the user pick a range with two seek bars measured in
 * milliseconds, and cuts that range out with ffmpeg. setMaxDuration should come before
 * setTotalDuration, since the initial end position and every range correction read maxDuration.
 * The string form of the uri given to setVideoURI is also used as a file path, both for the info
 * text and as the ffmpeg input. Saving sets the static outputMode, writes a timestamped mp4 into
 * Trim_Video under external storage, and reports the outcome through the TrimListener, which must
 * be set before the save button is pressed.
 */
package com.torvovex.rotatevideo.trmmer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvovex.rotatevideo.R;
import com.torvovex.rotatevideo.ffmpeg.FfmpegCallback;
import com.torvovex.rotatevideo.ffmpeg.FfmpegManager;
import com.torvovex.rotatevideo.ffmpeg.exceptions.FfmpegCommandException;
import com.torvovex.rotatevideo.trmmer.VideoToMP3;
import com.torvovex.rotatevideo.trmmer.VideoTrimActivity;
import com.torvovex.rotatevideo.trmmer.listener.TrimListener;

import java.io.File;

/**
 * Video preview with a start and an end seek bar (in ms, at most the max duration apart);
 * save cuts that part into Trim_Video/ with ffmpeg.
 */
public class K4LVideoTrimmerNew extends FrameLayout {
    /** 1: the trimmed video goes to Share_Actvty, 2: it goes on to VideoToMP3. */
    public static int outputMode;

    private VideoView videoView;
    private SeekBar startSeekBar, endSeekBar;
    private TextView infoText, startText, endText, selectionText;
    private TrimListener trimListener;
    private Uri videoUri;
    /**
     * The longest selectable range in ms; while it is still zero, every move pins start and end to
     * the same value.
     */
    private int maxDuration;
    private int totalDuration;

    public K4LVideoTrimmerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_trimmer, this, true);
        videoView = (VideoView) findViewById(R.id.video_loader);
        infoText = (TextView) findViewById(R.id.textInfo);
        startText = (TextView) findViewById(R.id.textStart);
        endText = (TextView) findViewById(R.id.textEnd);
        selectionText = (TextView) findViewById(R.id.textTimeSelection);
        startSeekBar = (SeekBar) findViewById(R.id.seekStart);
        endSeekBar = (SeekBar) findViewById(R.id.seekEnd);

        startSeekBar.setOnSeekBarChangeListener(new RangeListener());
        endSeekBar.setOnSeekBarChangeListener(new RangeListener());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once prepared, the preview jumps to the current start so the first frame shown
                // is the cut's beginning.
                videoView.seekTo(startSeekBar.getProgress());
            }
        });
        findViewById(R.id.btSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTrimmedVideo();
            }
        });
    }

    // Moving one bar drags the other so that start <= end and end - start <= max duration.
    class RangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int start = startSeekBar.getProgress();
            int end = endSeekBar.getProgress();
            // Example with a max of 10000: start dragged to 30000 while end is 25000 gives end =
            // max(30000, min(25000, 40000)) = 30000.
            if (seekBar == startSeekBar) {
                // setProgress on the other bar calls this listener again for that bar; the nested
                // call finds the pair already in range and changes nothing further.
                endSeekBar.setProgress(Math.max(start, Math.min(end, start + maxDuration)));
            } else {
                startSeekBar.setProgress(Math.min(end, Math.max(start, end - maxDuration)));
            }
            startText.setText("Start: " + stringForTime(startSeekBar.getProgress()));
            endText.setText("End: " + stringForTime(endSeekBar.getProgress()));
            selectionText.setText("Length: " + stringForTime(endSeekBar.getProgress() - startSeekBar.getProgress()));
            // The preview follows whichever bar moved, so dragging the end bar shows the frame at
            // the end of the selection.
            videoView.seekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private static String stringForTime(int millis) {
        int seconds = millis / 1000;
        // Whole seconds only, with minutes uncapped: 75500 ms gives 01:15 and 3725000 ms gives
        // 62:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setMaxDuration(int seconds) {
        // Taken in seconds and stored in ms to match the seek bars' scale.
        maxDuration = seconds * 1000;
    }

    public void setTotalDuration(int ms) {
        totalDuration = ms;
        startSeekBar.setMax(ms);
        endSeekBar.setMax(ms);
        startSeekBar.setProgress(0);
        // The initial selection is the first maxDuration ms, or the whole video if it is shorter.
        endSeekBar.setProgress(Math.min(ms, maxDuration));
        showVideoInformation();
    }

    public void setOnTrimVideoListener(TrimListener listener) {
        trimListener = listener;
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        videoView.setVideoURI(uri);
        showVideoInformation();
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showVideoInformation() {
        // Both setters call this, so the text appears once a uri is set and is refreshed when the
        // duration arrives.
        if (videoUri == null) {
            return;
        }
        File file = new File(videoUri.toString());
        infoText.setText(file.getName() + "\nSize: " + VideoToMP3.formatFileSize(file.length())
                + "\nLength: " + stringForTime(totalDuration));
    }

    private void saveTrimmedVideo() {
        // isCutter selects mode 1 (on to the share screen); otherwise mode 2 (on to VideoToMP3).
        outputMode = VideoTrimActivity.isCutter ? 1 : 2;
        File folder = new File(Environment.getExternalStorageDirectory() + "/Trim_Video/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The millisecond timestamp keeps file names distinct between saves.
        final String outputPath = folder.getPath() + "/trim_video_" + System.currentTimeMillis() + ".mp4";
        int start = startSeekBar.getProgress();
        int length = endSeekBar.getProgress() - start;
        // -ss before -i seeks in the input, -y overwrites, and times are given in seconds: a start
        // of 12500 ms and a length of 4000 ms give -ss 12.5 -t 4.0.
        String[] command = {"-y", "-ss", String.valueOf(start / 1000.0), "-i", videoUri.toString(),
                "-t", String.valueOf(length / 1000.0), "-preset", "ultrafast", outputPath};
        trimListener.showLoading();
        try {
            FfmpegManager.getInstance(getContext()).execute(command, new FfmpegCallback() {
                @Override
                public void onSuccess(String message) {
                    trimListener.onTrimSuccess(Uri.parse(outputPath));
                }

                @Override
                public void onFailure(String message) {
                    trimListener.onTrimError("Trimming failed");
                }
            });
        } catch (FfmpegCommandException e) {
            // execute throws this when another command is still running; its message goes to the
            // listener as the trim error.
            trimListener.onTrimError(e.getMessage());
        }
    }
}
