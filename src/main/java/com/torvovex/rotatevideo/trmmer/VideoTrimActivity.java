/*
 * Hosts the trimmer view for the video given by the "VideoPath" extra and reacts to its
 * TrimListener callbacks. onCreate reads the video's duration and then either finishes with an
 * error toast or sets up the trimmer, which later calls showLoading, onTrimSuccess or onTrimError.
 * On success, the static K4LVideoTrimmerNew.outputMode picks the next screen. Mode 1 opens the
 * share screen, after an interstitial ad when one is loaded, and mode 2 opens VideoToMP3 with the
 * trimmed file. The ad listener relies on onTrimSuccess having set videoUri before the ad is
 * shown.
 */
package com.torvovex.rotatevideo.trmmer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovex.rotatevideo.R;
import com.torvovex.rotatevideo.share_data.Share_Actvty;
import com.torvovex.rotatevideo.trmmer.listener.TrimListener;
import com.torvovex.rotatevideo.trmmer.view.K4LVideoTrimmerNew;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class VideoTrimActivity extends Activity implements TrimListener {
    private K4LVideoTrimmerNew trimmer;

    private String videoPath;
    private String videoName;
    private Uri videoUri;
    private Dialog loadingDialog;
    int duration;
    private PrefsStore prefs;
    private InterstitialAd interstitialAd;
    /**
     * These are static, so they hold the values from the latest onCreate and are shared through
     * the class. playState mirrors the "isplaying" preference, which VideoToMP3 sets to 1.
     */
    public static boolean isCutter;
    public static int playState;
    private TextView loadText;
    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void onTrimSuccess(final Uri uri) {
        videoUri = uri;
        Log.e("VideoTrimActivity", "uri videoInputPath" + uri.toString());
        loadingDialog.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (K4LVideoTrimmerNew.outputMode == 1) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        // The Uri's string form is used as a file path. If no file exists there,
                        // nothing happens and the activity stays open.
                        File file = new File(uri.toString());
                        if (file.exists()) {
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{uri.toString()}, null, null);
                            Intent intent = new Intent(getApplicationContext(), Share_Actvty.class);
                            intent.putExtra("path", uri.toString());
                            intent.putExtra("show", false);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else if (K4LVideoTrimmerNew.outputMode == 2) {
                    File file = new File(uri.toString());
                    if (file.exists()) {
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{uri.toString()}, null, null);
                        // The extras use the keys that VideoToMP3.onCreate reads, "video" and
                        // "videoname", and the name passed on is the one this activity received.
                        Intent intent = new Intent(VideoTrimActivity.this, VideoToMP3.class);
                        intent.putExtra("video", uri.toString());
                        intent.putExtra("videoname", videoName);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onTrimError(final String message) {
        loadingDialog.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoTrimActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_trim_activity_new);
        prefs = new PrefsStore(getApplicationContext());
        playState = prefs.getInt("isplaying", 0);
        isCutter = getIntent().getBooleanExtra("cutter", false);
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                // Reached only after onTrimSuccess has shown the ad, so videoUri is already set.
                File file = new File(videoUri.toString());
                if (file.exists()) {
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{videoUri.toString()}, null, null);
                    Intent intent = new Intent(getApplicationContext(), Share_Actvty.class);
                    intent.putExtra("path", videoUri.toString());
                    intent.putExtra("show", false);
                    startActivity(intent);
                    finish();
                }
                AdRequest adRequest2 = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest2);
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("VideoPath");
            videoName = intent.getStringExtra("videoname");
            Log.e("VideoTrimActivity", "Incoming Video File:" + videoPath);
        }

        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(false);
        ImageView imgRotate = (ImageView) loadingDialog.findViewById(R.id.load);
        loadText = loadingDialog.findViewById(R.id.load_text);
        Typeface typeload = Typeface.createFromAsset(getAssets(), "texgyreadventor-regular.otf");
        loadText.setTypeface(typeload);
        loadText.setText("Trimming Video...");
        Animation animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        imgRotate.startAnimation(animRotate);
        // The duration is in milliseconds. A missing or unreadable value throws inside the try and
        // leaves duration at 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            duration = Integer.parseInt(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Either a missing path or a zero duration ends the activity before the trimmer is set up.
        if (videoPath == null || duration == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_video_file), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            trimmer = (K4LVideoTrimmerNew) findViewById(R.id.videotrimmer);
            if (trimmer != null) {
                trimmer.setMaxDuration(600);
                trimmer.setTotalDuration(duration);
                // The listener is registered before the video Uri is set, and the Uri is parsed
                // from the same path string the duration was read from.
                trimmer.setOnTrimVideoListener(this);
                trimmer.setVideoURI(Uri.parse(videoPath));
                trimmer.setVideoInformationVisibility(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
