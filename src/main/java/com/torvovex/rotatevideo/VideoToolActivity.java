/*
 * Subclasses pass a folder name and an intent extra key to the constructor, and supply buildArgs.
 * onCreate reads the video path from that extra, starts playback and builds a loading dialog that
 * the user cannot dismiss. The save button calls save, which chooses a fresh output file and
 * passes the subclass's arguments to the shared FfmpegManager. The callback then shows the dialog
 * and closes it again. On success it scans the file, opens the share screen and finishes this one.
 */
package com.torvovex.rotatevideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.torvovex.rotatevideo.ffmpeg.FfmpegCallback;
import com.torvovex.rotatevideo.ffmpeg.FfmpegManager;
import com.torvovex.rotatevideo.ffmpeg.exceptions.FfmpegCommandException;
import com.torvovex.rotatevideo.share_data.Share_Actvty;

import java.io.File;

/**
 * A video tool screen: shows the video given in the intent, and on save writes the tool's result
 * with ffmpeg into its own folder, then opens Share_Actvty with it.
 */
public abstract class VideoToolActivity extends Activity {
    /**
     * Used twice: as the directory under external storage that results go to, and, with
     * underscores turned into spaces, as the title; "Rotate_Video" shows as "Rotate Video".
     */
    private final String folder;
    private final String pathExtra;
    /**
     * Set in onCreate before the save button can be clicked, so buildArgs sees it; it is null when
     * the intent lacks the extra.
     */
    protected String videoPath;
    /**
     * A field rather than a local, so the success callback can read the path that save chose.
     */
    private String outputPath;
    protected VideoView videoView;
    private Dialog loadingDialog;

    protected VideoToolActivity(String folder, String pathExtra) {
        this.folder = folder;
        this.pathExtra = pathExtra;
    }

    /** The ffmpeg arguments that write the tool's result of videoPath to output. */
    protected abstract String[] buildArgs(String output);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_tool);
        // Keeps the screen awake while the preview plays and while ffmpeg works.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextView title = (TextView) findViewById(R.id.onetv);
        title.setText(folder.replace('_', ' '));
        title.setTypeface(Typeface.createFromAsset(getAssets(), "regular.ttf"));

        videoPath = getIntent().getStringExtra(pathExtra);
        videoView = (VideoView) findViewById(R.id.vedioplay);
        videoView.setVideoPath(videoPath);
        videoView.start();

        findViewById(R.id.btSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout's own shape show without a frame.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.dialog_loading);
        // Not cancellable, so back cannot hide the dialog while ffmpeg runs; only onFinish closes
        // it.
        loadingDialog.setCancelable(false);
        ImageView load = (ImageView) loadingDialog.findViewById(R.id.load);
        TextView loadingText = (TextView) loadingDialog.findViewById(R.id.load_text);
        loadingText.setTypeface(Typeface.createFromAsset(getAssets(), "texgyreadventor-regular.otf"));
        // The spinner animation starts once here and keeps running in the dialog's view each time
        // it is shown.
        load.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation));
    }

    private void save() {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // Its result is ignored: false just means the folder already existed or could not be made,
        // and ffmpeg then reports any write error.
        dir.mkdirs();
        // Millisecond timestamps keep each save's name apart, e.g.
        // <storage>/Blur_Video/video_<millis>.mp4.
        outputPath = dir + "/video_" + System.currentTimeMillis() + ".mp4";
        try {
            // execute calls onStart on this thread before it returns, so the dialog is up at once;
            // it throws if another command is still running.
            FfmpegManager.getInstance(this).execute(buildArgs(outputPath), new FfmpegCallback() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFinish() {
                    // FfmpegManager calls this after onSuccess or onFailure, so on success the
                    // dialog is cancelled after finish() was requested.
                    loadingDialog.cancel();
                }

                @Override
                public void onSuccess(String message) {
                    // Lets the media scanner index the new file so other apps and the gallery list
                    // it.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null, null);
                    Intent intent = new Intent(getApplicationContext(), Share_Actvty.class);
                    intent.putExtra("path", outputPath);
                    intent.putExtra("delete", false);
                    startActivity(intent);
                    // Removes this screen from the back stack, so back from the share screen does
                    // not return here.
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    // ffmpeg's printed output in message is not shown; the screen stays open so
                    // the user can try again.
                    Toast.makeText(getApplicationContext(), "Saving failed", Toast.LENGTH_LONG).show();
                }
            });
        } catch (FfmpegCommandException e) {
            e.printStackTrace();
            // The message here is the manager's "already running" text.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
