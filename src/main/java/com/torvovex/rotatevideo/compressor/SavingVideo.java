/*
 * Runs the compression job that CompressVideo starts, then moves on to the share screen. onCreate
 * loads the encoder binary, reads the percent, size, duration and paths from the intent extras,
 * builds the arguments in buildFfmpegArgs and runs them through runFfmpeg. Progress lines from the
 * encoder are parsed for their time= value and shown as a percentage of durationSeconds. On
 * success, when the output file exists, either a loaded interstitial is shown, whose close scans
 * the file and opens the share screen, or the scan and openShare run directly. The processing
 * flag, set between onStart and onFinish, blocks the back button.
 */
package com.torvovex.rotatevideo.compressor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovex.rotatevideo.R;
import com.torvovex.rotatevideo.ffmpeg.exceptions.FfmpegCommandException;
import com.torvovex.rotatevideo.ffmpeg.exceptions.FfmpegLoadException;
import com.torvovex.rotatevideo.ffmpeg.FfmpegCallback;
import com.torvovex.rotatevideo.ffmpeg.FfmpegManager;
import com.torvovex.rotatevideo.ffmpeg.FfmpegListener;
import com.torvovex.rotatevideo.share_data.Share_Actvty;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Scanner;
import java.util.regex.Pattern;

public class SavingVideo extends AppCompatActivity {

    public TextView statusText;
    private ImageView loadingImage;
    private FfmpegManager ffmpegManager;
    private InterstitialAd interstitialAd;
    private AdView adView,adView1;

    private String inputPath;
    private String outputPath;
    /**
     * Compression percent chosen by the user.
     */
    private int level;
    /**
     * Taken from the mpW and mpH extras, which default to 0.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Whole seconds from the videoduration extra; 0 turns off the percentage display.
     */
    int durationSeconds;
    /**
     * True from the encoder's onStart until onFinish; onBackPressed reads it.
     */
    private boolean processing;

    /**
     * A listener failure and a thrown FfmpegLoadException both show the same dialog, whose OK
     * button closes the screen; onCreate still builds and runs the command after this returns.
     */
    private void initFfmpeg() {
        ffmpegManager = FfmpegManager.getInstance(this.getApplicationContext());
        try {
            ffmpegManager.loadBinary(new FfmpegListener() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (FfmpegLoadException e) {
            e.printStackTrace();
            showUnsupportedDialog();
        }
    }

    /**
     * requestCode only affects failure handling: with 2222, which onCreate passes, a failure shows
     * a short toast and the screen stays open with its last status text.
     */
    public void runFfmpeg(String[] command, final int requestCode) {
        try {
            ffmpegManager.execute(command, new FfmpegCallback() {
                @Override
                public void onStart() {
                    processing = true;
                    statusText.setText("Creating Video.. ");
                }

                @Override
                public void onFailure(String message) {

                    if (requestCode == 2222) {
                        Toast.makeText(SavingVideo.this, "Select Any Frame", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinish() {
                    processing = false;
                }

                @Override
                public void onSuccess(String message) {
                    onFinished();
                }

                // Does nothing when the output file is missing, so this screen stays open.
                private void onFinished() {
                    if (new File(outputPath).exists()) {
                        // When an ad is shown, the scan and share happen in onAdClosed in
                        // onCreate; otherwise they happen now.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();

                        } else {
                            MediaScannerConnection.scanFile(
                                    getApplicationContext(),
                                    new String[]{outputPath}, null, null);
                            openShare();
                        }
                    }

                }

                @Override
                public void onProgress(String message) {
                    // Takes the first time= token. For example, "time=00:01:03.50" gives 0*3600 +
                    // 1*60 + 3.5 = 63.5 s, which with durationSeconds 127 is 50.00 %.
                    Scanner in = new Scanner(message);
                    String progressTime = in.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]+"), 0);

                    if (progressTime != null) {
                        String[] time = progressTime.split(":");
                        // A zero duration skips the percentage entirely.
                        if (durationSeconds != 0) {
                            float progressPercent = ((Integer.parseInt(time[0]) * 3600) + (Integer.parseInt(time[1]) * 60) + Float.parseFloat(time[2])) / durationSeconds * 100;
                            BigDecimal bd = new BigDecimal(progressPercent);
                            // Rounds half up to two places, so the text always shows two decimals,
                            // for example 50 becomes "50.00".
                            bd = bd.setScale(2, RoundingMode.HALF_UP);
                            System.out.println("sfbvu... " + progressPercent);
                            // Values of 100 or more are not shown, so the text keeps the last
                            // smaller value.
                            if (progressPercent < 100) {
                                String s = String.valueOf(bd);
                                statusText.setText("Saving... ".concat(s + " %"));
                            }
                        }
                    }
                }
            });

        } catch (FfmpegCommandException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Builds the FFmpeg arguments that shrink the video by the given percent.
     */
    public String[] buildFfmpegArgs(int level, String output) {
        String videoBitrate;
        String audioBitrate;
        String videoResolution;
        String defaultVideoBitrate = "140k";
        // Only 20, 40, 60 and 80 have their own bitrates; any other level uses 140k video and
        // 42000 audio.
        switch (level) {
            case 20:
                videoBitrate = "150k";
                audioBitrate = "48000";
                break;
            case 40:
                videoBitrate = "145k";
                audioBitrate = "46000";
                break;
            case 60:
                videoBitrate = "140k";
                audioBitrate = "44000";
                break;
            case 80:
                videoBitrate = "135k";
                audioBitrate = "42000";
                break;
            default:
                videoBitrate = defaultVideoBitrate;
                audioBitrate = "42000";
        }

        // Scales both sides by (100 - level) percent. In either branch the width stays the width
        // and the height stays the height, so 1920x1080 at level 40 uses ratio 0.6 and gives
        // 1152x648, and 0x0 sizes from missing extras stay 0x0.
        if (videoWidth > videoHeight) {
            float ratio = (100 - level) / 100F;
            int width = (int) (Math.max(videoHeight, videoWidth) * ratio);
            int height = (int) (Math.min(videoHeight, videoWidth) * ratio);
            videoResolution = width + "x" + height;
        } else {
            float ratio = (100 - level) / 100F;
            int width = (int) (Math.min(videoHeight, videoWidth) * ratio);
            int height = (int) (Math.max(videoHeight, videoWidth) * ratio);
            videoResolution = width + "x" + height;
        }

        // Fixed settings: overwrite the output (-y), 25 fps, the mpeg4 video codec, and two audio
        // channels at 22050 Hz.
        return new String[]{
                "-y",
                "-i", inputPath,
                "-s", videoResolution,
                "-r", "25", "-vcodec", "mpeg4", "-b:v", videoBitrate,
                "-b:a", audioBitrate, "-ac", "2", "-ar", "22050",
                "-preset","ultrafast",
                output
        };
    }

    /**
     * The dialog cannot be cancelled, so OK, which closes the screen, is the only way out.
     */
    public void showUnsupportedDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * Shows the saved path in a toast, passes it to Share_Actvty with delete set to false, and
     * closes this screen.
     */
    public void openShare() {
        Toast.makeText(getApplicationContext(), outputPath, Toast.LENGTH_LONG).show();
        Intent i = new Intent(getApplicationContext(), Share_Actvty.class);
        i.putExtra("path", outputPath);
        i.putExtra("delete", false);
        startActivity(i);
        finish();
    }

    /**
     * Back is refused while the encoder is running; otherwise it just closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (processing)
            Toast.makeText(getApplicationContext(), "please Wait creating Video", Toast.LENGTH_LONG).show();
        else finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_video);
        initFfmpeg();

        statusText = (TextView) findViewById(R.id.applingeffect2);


        loadingImage = (ImageView) findViewById(R.id.imageload);
        Animation rotation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rotation);
        loadingImage.startAnimation(rotation);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "texgyreadventor-regular.otf");
        statusText.setTypeface(typeface);

        // Integer extras default to 0; the two paths are null when absent.
        level = getIntent().getIntExtra("level", 0);
        videoWidth = getIntent().getIntExtra("mpW", 0);
        videoHeight = getIntent().getIntExtra("mpH", 0);
        durationSeconds = getIntent().getIntExtra("videoduration", 0);
        inputPath = getIntent().getStringExtra("selectedVideoPath");
        outputPath = getIntent().getStringExtra("outputMyvideoAudio");
        System.out.println("level........" + level + "duraton...." + durationSeconds);
        String[] command = buildFfmpegArgs(level, outputPath);
        runFfmpeg(command, 2222);
        TextView titleText = findViewById(R.id.onetv);
        Typeface regular = Typeface.createFromAsset(getAssets(), "regular.ttf");
        titleText.setTypeface(regular);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView1 = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);
        // When an ad was shown, this is the only way on to the share screen; it then loads another
        // ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                MediaScannerConnection.scanFile(
                        getApplicationContext(),
                        new String[]{outputPath}, null, null);
                openShare();
                AdRequest adRequest2 = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest2);


            }
        });

    }
}
