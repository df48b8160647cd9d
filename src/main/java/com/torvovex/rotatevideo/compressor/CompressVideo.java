/*
 * Shows the chosen video with its own playback controls and a size estimate, then hands the
 * compression job to SavingVideo. onCreate reads the "path" extra, starts playback and wires the
 * controls, while progressUpdater keeps the playback bar and time labels in step by re-posting
 * itself every 300 ms as long as the video plays. Moving the percent slider re-runs estimateSize
 * on inputFile. Saving either shows a loaded interstitial ad, whose close calls onCompressClick,
 * or calls onCompressClick at once. onCompressClick checks the 20 to 80 range, and
 * startCompression sends the paths, percent, duration and the video size captured in onPrepared to
 * SavingVideo as extras.
 */
package com.torvovex.rotatevideo.compressor;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.torvovex.rotatevideo.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Formatter;

public class CompressVideo extends AppCompatActivity {

    /**
     * Built from the path extra in onCreate; the size labels and the percent slider listener
     * estimate sizes from it.
     */
    public File inputFile;
    private File outputFile;

    /**
     * Set only in onPrepared and forwarded as the mpW and mpH extras; as int fields they hold 0
     * until the player has prepared.
     */
    public int videoWidth;
    public int videoHeight;
    private TextView originalSizeView;
    public TextView compressedSizeView;
    private BubbleSeekbar bubbleSeekBar;
    private AdView adView,adView1;
    private InterstitialAd interstitialAd;
    private String selectedPath;
    /**
     * Set just before SavingVideo is started, so that onResume stops restarting playback.
     */
    private boolean saveStarted = false;
    public VideoView videoView;
    RelativeLayout videoParentLayout;
    public SeekBar seekBar;
    public TextView startTimeView, endTimeView;
    private TextView titleView;
    LinearLayout saveButton;
    ImageView playButton, smallPlayButton;
    private String outputPath;
    public CardView ratioLayout;
    /**
     * Shared by estimateSize: at most two decimals with trailing zeros dropped, so 1.5 prints as
     * "1.5" and 7.6294 as "7.63".
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#.##");

    /**
     * Estimates the size of the file after it is reduced by the given percent.
     */
    public String estimateSize(File input, int percentage) {
        // Precondition: the path must name an existing regular file, otherwise
        // IllegalArgumentException; onCreate calls this directly, so a bad path fails while the
        // screen is being built.
        if (!input.isFile()) throw new IllegalArgumentException("Expected a file");

        // Multiplies before dividing so the integer math keeps precision: a 10,000,000-byte file
        // at 20 percent gives 10,000,000 * 80 / 100 = 8,000,000 bytes, and percentage 0 returns
        // the full size.
        long newSize = (input.length() * (100 - percentage)) / 100;

        // Units change only strictly above each threshold: 8,000,000 / 1,048,576 = 7.629..., shown
        // as "7.63 MB", while exactly 1024 bytes falls through to "1024 B".
        if (newSize > 1024 * 1024)
            return sizeFormat.format((double) newSize / (1024 * 1024)) + " MB";
        if (newSize > 1024) return sizeFormat.format((double) newSize / 1024) + " KB";
            return sizeFormat.format((double) newSize) + " B";
    }

    /**
     * Drops the sub-second part, then splits into hours, minutes and seconds, with the hour shown
     * only when nonzero: 3,725,400 ms gives 3725 s and "1:02:05", while 65,000 ms gives "01:05".
     */
    public String formatTime(int millis) {
        int mediaTime = millis / 1000;
        int mediaSec = mediaTime % 60;
        int mediaMinute = (mediaTime / 60) % 60;
        int mediaHour = (mediaTime / 3600);
        // A new Formatter on each call, since format appends to the Formatter's buffer and a
        // shared one would keep growing.
        Formatter f = new Formatter();
        Formatter formattedTime = mediaHour > 0 ? f.format("%d:%02d:%02d", mediaHour, mediaMinute, mediaSec) : f.format("%02d:%02d", mediaMinute, mediaSec);
        return formattedTime.toString();
    }

    /**
     * Pauses playback and shows the large play button before the range check, so the preview stops
     * whether or not compression starts.
     */
    public void onCompressClick() {
        playButton.setVisibility(View.VISIBLE);
        videoView.pause();
        // Only percents from 20 to 80 inclusive go on; values between the four steps also pass and
        // take SavingVideo's default bitrates. Anything else shows a toast and stays on this
        // screen.
        if (bubbleSeekBar.getProgress() >= 20 && bubbleSeekBar.getProgress() <= 80)
            startCompression();
        else {
            Toast.makeText(this, "Please Select Suitable compress percent", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Uses external storage when it is mounted, otherwise the app's internal files directory, and
     * builds a timestamped output path in a Compress_Video folder there.
     */
    public void startCompression() {
        String state = Environment.getExternalStorageState();
        File folder = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            folder = Environment.getExternalStorageDirectory();
        } else folder = getFilesDir();
        String path = folder.getAbsolutePath();
        File outputFolder = new File(path + "/Compress_Video/");
        // Creates the folder on first use; when it already exists the call changes nothing and the
        // code carries on.
        outputFolder.mkdirs();
        long time = System.currentTimeMillis();
        // The millisecond timestamp keeps names distinct; File resolves the leading slash in the
        // child name as a separator inside outputFolder.
        outputFile = new File(outputFolder, "/compress_video_" + time + ".mp4");
        // Removes any leftover file at this exact path before the encoder writes to it.
        if (outputFile.exists()) {
            boolean del = outputFile.delete();
            System.out.println(" " + del);
        }
        // Duration is sent in whole seconds, truncated: 95,600 ms becomes 95. SavingVideo divides
        // the encoder's progress time by this value.
        int videoduration = videoView.getDuration();
        videoduration = videoduration / 1000;
        outputPath = outputFile.getAbsolutePath();
        // Asks the media scanner about the output path now, before the file is written; the
        // completion callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{outputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

            }
        });
        // Set before leaving so that a later onResume does not restart the preview.
        saveStarted = true;
        int percent = bubbleSeekBar.getProgress();
        // The extra keys must match what SavingVideo.onCreate reads: level, selectedVideoPath,
        // outputMyvideoAudio, videoduration, mpW and mpH.
        Intent intent = new Intent(CompressVideo.this, SavingVideo.class);
        intent.putExtra("type", "compress");
        intent.putExtra("level", percent);
        intent.putExtra("selectedVideoPath", selectedPath);
        intent.putExtra("outputMyvideoAudio", outputPath);
        intent.putExtra("videoduration", videoduration);
        intent.putExtra("mpW", videoWidth);
        intent.putExtra("mpH", videoHeight);
        System.out.println("sssssssssssss..............000000 " + videoWidth + " " + videoHeight + " " + percent);
        startActivity(intent);
        // Closes this screen so it is not left on the back stack behind SavingVideo.
        finish();

    }

    /**
     * Copies the player position in milliseconds into seekBar and the start label, then re-posts
     * itself on seekBar every 300 ms only while the video plays, so it stops by itself after a
     * pause or completion. Several handlers post it, so more than one chain can be running at
     * once.
     */
    public Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (seekBar != null) {
                seekBar.setProgress(videoView.getCurrentPosition());
                startTimeView.setText(formatTime(seekBar.getProgress() + 1));
            }
            if (videoView.isPlaying()) {
                seekBar.postDelayed(progressUpdater, 300);
            }
            System.out.println("seekvaluebbbb..........." + seekBar.getProgress());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_video);
        videoView = findViewById(R.id.vedioplay);
        videoParentLayout = (RelativeLayout) findViewById(R.id.videoview_addaudio_parentLayout);
        smallPlayButton = (ImageView) findViewById(R.id.smallplay);
        playButton = (ImageView) findViewById(R.id.playbutton);
        saveButton = (LinearLayout) findViewById(R.id.btSave);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        bubbleSeekBar = findViewById(R.id.seekbarDuration);
        endTimeView = (TextView) findViewById(R.id.end);
        startTimeView = (TextView) findViewById(R.id.start);
        titleView = findViewById(R.id.onetv);
        originalSizeView = findViewById(R.id.orgsize);
        compressedSizeView = findViewById(R.id.compsize);
        ratioLayout = (CardView) findViewById(R.id.ratiolay);
        titleView.setText("Compressor");
        // This extra feeds playback, both size labels and SavingVideo; new File below throws
        // NullPointerException if it is absent.
        selectedPath = getIntent().getStringExtra("path");
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView1 = findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.buttons), PorterDuff.Mode.SRC_IN);
        // Exceptions from starting playback are printed and setup continues with the remaining
        // controls.
        try {

            videoView.setVideoPath(selectedPath);
            videoView.setMediaController(null);
            videoView.requestFocus();
            videoView.start();
            // First updater post; until onPrepared sets the maximum to the duration, seekBar keeps
            // its default range.
            seekBar.postDelayed(progressUpdater, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fits the video inside videoParentLayout while keeping its aspect ratio: a video wider
        // than the box takes the full width, otherwise the full height. For example, 1920x1080
        // (1.78) in a 1080x1200 box (0.9) becomes 1080 x 607.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                // Stores the size on the activity for startCompression; in this callback the
                // locals of the same names shadow the fields.
                CompressVideo.this.videoWidth = mp.getVideoWidth();
                CompressVideo.this.videoHeight = mp.getVideoHeight();
                float videoProportion = (float) videoWidth / (float) videoHeight;
                int screenWidth = videoParentLayout.getWidth();
                int screenHeight = videoParentLayout.getHeight();
                float screenProportion = (float) screenWidth / (float) screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }
                videoView.setLayoutParams(lp);
                System.out.println("dddd.ssss........" + videoView.getDuration());
                // The bar works in milliseconds, matching getCurrentPosition and seekTo.
                seekBar.setMax(videoView.getDuration());
                endTimeView.setText(formatTime(videoView.getDuration()));
                smallPlayButton.setImageResource(R.drawable.ic_pause1);
                seekBar.postDelayed(progressUpdater, 300);
                // Then resizes the parent to the same fitted size, centred, using FrameLayout
                // params for its own container.
                FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
                        lp.width, lp.height);
                parentParams.gravity = Gravity.CENTER;
                videoParentLayout.setLayoutParams(parentParams);
            }
        });

        // Resumes playback, hides the overlay button and restarts the updater chain that stopped
        // while the video was paused.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoView.start();
                smallPlayButton.setImageResource(R.drawable.ic_pause1);
                playButton.setVisibility(View.INVISIBLE);
                seekBar.postDelayed(progressUpdater, 300);
            }
        });

        // At the end of playback, resets the small icon to play and shows the large play button
        // again; the updater stops on its own because isPlaying is false.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                smallPlayButton.setImageResource(R.drawable.ic_pllay);
                playButton.setVisibility(View.VISIBLE);
            }
        });

        seekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Only user drags seek the player. The updater's own setProgress also
                        // fires this callback and is ignored here, which avoids a seek loop.
                        if (fromUser) {
                            videoView.seekTo(progress);
                            seekBar.postDelayed(progressUpdater, 300);

                        }
                    }
                });

        // Posts the updater first; if this click pauses the video, that run updates the bar once
        // and does not post itself again.
        smallPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.postDelayed(progressUpdater, 300);
                if (videoView.isPlaying()) {
                    smallPlayButton.setImageResource(R.drawable.ic_pllay);
                    videoView.pause();
                } else {
                    videoView.start();
                    smallPlayButton.setImageResource(R.drawable.ic_pause1);
                    playButton.setVisibility(View.INVISIBLE);
                }

            }
        });
        // The original label uses percent 0; the compressed label starts at 20, the lowest value
        // onCompressClick accepts.
        inputFile = new File(selectedPath);
        originalSizeView.setText(estimateSize(inputFile, 0));
        compressedSizeView.setText(estimateSize(inputFile, 20));
        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekbar.OnProgressChangedListener() {
            @Override
            public void onProgressReleased(BubbleSeekbar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void onProgressChanged(BubbleSeekbar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

                System.out.println("jkjjjjjjjj......" + progress);
                // Refreshes the estimate on every change, scaling the file size linearly by the
                // percent.
                compressedSizeView.setText(estimateSize(inputFile, progress));

            }

            @Override
            public void onProgressSettled(BubbleSeekbar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animRotate = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bounce);
                saveButton.startAnimation(animRotate);
                // When an interstitial is loaded, compression waits until it is closed (onAdClosed
                // below); otherwise it starts at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                } else onCompressClick();
            }
        });
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);
        // After the ad closes, runs the compress step and requests a fresh ad for the next show.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onCompressClick();
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null)
            videoView.pause();
    }

    /**
     * Whenever the screen comes back, restarts playback and the updater and hides the large play
     * button, unless startCompression has already set saveStarted.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!saveStarted) {
            if (videoView != null) {
                videoView.start();
                seekBar.postDelayed(progressUpdater, 300);
                smallPlayButton.setImageResource(R.drawable.ic_pause1);
                playButton.setVisibility(View.GONE);
            }
        }
    }
}
