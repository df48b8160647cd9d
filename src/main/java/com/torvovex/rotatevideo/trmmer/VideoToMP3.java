/*
 * Shows a looping preview of a video and, on save, writes its bytes to a new .mp3 file under the
 * external storage folder, registers that file with the media store and opens the share screen.
 * The save button first shows an interstitial ad when one is loaded, and closing the ad, or having
 * none, opens a rename dialog whose text becomes part of the file name. That dialog starts
 * ExtractAudioTask, which does the file work on a background thread and hands the result back to
 * the UI thread, where the loading dialog is closed. videoPath and videoName come from the
 * launching intent, and outputPath is set by the task and then read by saveToMediaStore and
 * showResult.
 */
package com.torvovex.rotatevideo.trmmer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.torvovex.rotatevideo.R;
import com.torvovex.rotatevideo.share_data.Share_Audio;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoToMP3 extends Activity
{
    public PrefsStore prefs;
    /**
     * videoPath and videoName come from the "video" and "videoname" extras, and the rename dialog
     * overwrites videoName. outputPath stays null until extractAudio builds it.
     */
    public String videoPath, videoName, outputPath;
    public VideoView videoView;
    public RelativeLayout surfaceLayout;
    /**
     * Built once in onCreate and shown while the task runs. It is not cancelable, so only
     * showResult closes it.
     */
    private Dialog loadingDialog;
    TextView loadText;
    private Button saveButton;
    private TextView titleText;
    private Typeface signikaTypeface;
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Picks the largest unit whose value is strictly above 1 and prints it with two decimals. For
     * example, 1536 gives kb 1.5, so "1.50 KB", while exactly 1024 gives kb 1.0, which is not
     * above 1, so "1024.00 Bytes".
     */
    public static String formatFileSize(long size) {
        double fileSize = (double) size;
        final double kb = fileSize / 1024,
                mb = kb / 1024,
                gb = mb / 1024,
                tb = gb / 1024;
        final DecimalFormat dec = new DecimalFormat("0.00");
        final String strFileSize;
        if (tb > 1) {
            strFileSize = dec.format(tb) + " TB";
        } else if (gb > 1) {
            strFileSize = dec.format(gb) + " GB";
        } else if (mb > 1) {
            strFileSize = dec.format(mb) + " MB";
        } else if (kb > 1) {
            strFileSize = dec.format(kb) + " KB";
        } else {
            strFileSize = dec.format(fileSize) + " Bytes";
        }
        return strFileSize;
    }

    /**
     * A raw AsyncTask, so doInBackground and onPostExecute take and return Object and pass the
     * values on to the typed methods with casts.
     */
    private class ExtractAudioTask extends AsyncTask {

        long fileSize;
        String trackName;

        public ExtractAudioTask(String path) {
            this.trackName = path;
        }

        /**
         * Runs off the UI thread and does not read params. It returns false only on an I/O
         * failure. A file at or above the size limit skips the copy and still returns true,
         * leaving showResult to report it.
         */
        public Boolean extractAudio(String... params) {
            String path = String.valueOf(Environment.getExternalStorageDirectory());
            File folder = new File(path + "/VideoToMP3/");
            if (!folder.exists()) {
                folder.mkdir();
            }
            // The name is the chosen name, an underscore and the current time in milliseconds,
            // e.g. "clip_<millis>.mp3", so repeated saves under one name get different files
            // unless they happen in the same millisecond.
            outputPath = folder.getPath() + "/" + videoName + "_" + System.currentTimeMillis() + ".mp3";
            byte[] audioBytes = new byte[0];
            // File.length() is 0 for a missing file, so such a path passes the size check.
            fileSize = new File(videoPath).length();
            Log.e("VideoToMP3", "Total File Size: " + formatFileSize(fileSize));
            if (fileSize < 99999999) {
                // the whole video file is copied into the .mp3 output
                try {
                    FileInputStream fileInputStream = new FileInputStream(videoPath);
                    try {
                        // The whole input is held in memory before it is written, and the size
                        // check above bounds how much that can be.
                        audioBytes = StreamUtils.readBytes(fileInputStream);
                    } finally {
                        fileInputStream.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return false;
                }

                try {
                    FileOutputStream outputStream = new FileOutputStream(outputPath);
                    try {
                        outputStream.write(audioBytes);
                    } finally {
                        outputStream.close();
                    }
                    // Registration runs only after the output stream is closed, so the retriever
                    // in saveToMediaStore reads the finished file. An IOException from either step
                    // returns false.
                    saveToMediaStore();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }

        /**
         * Runs on the UI thread. It repeats the size check from extractAudio because a finished
         * copy and a skipped one both return true.
         */
        public void showResult(Boolean result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            if (!result) {
                Toast.makeText(VideoToMP3.this, "Could not create the audio file", Toast.LENGTH_SHORT).show();
            } else if (fileSize < 99999999) {
                // arraytype is written again after saveToMediaStore already set it. The share
                // screen then gets the output path as "path", and this activity finishes.
                prefs.putInt("arraytype", 1);
                Intent intent = new Intent(VideoToMP3.this, Share_Audio.class);
                intent.putExtra("path", outputPath);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(VideoToMP3.this, "File size is very large!! please use small size Audio file.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return extractAudio((String[]) objects);
        }

        @Override
        public void onPostExecute(Object o) {
            showResult((Boolean) o);
        }

    }

    /**
     * Builds a fresh non-cancelable dialog on each call. Only Save starts extraction, while Cancel
     * just closes the dialog and leaves the activity unchanged.
     */
    public void showRenameDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.save_dg);
        TextView textView = dialog.findViewById(R.id.txt_rename_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textView.setText("ReName Music File");
        textView.setTypeface(signikaTypeface);
        final EditText nameInput = (EditText) dialog.findViewById(R.id.et_save);
        nameInput.setTypeface(signikaTypeface);
        final Button saveButton = (Button) dialog.findViewById(R.id.btn_save_rename_dialog);
        saveButton.setTypeface(signikaTypeface);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is taken as is, so an empty entry gives a file name that starts with an
                // underscore.
                videoName = nameInput.getText().toString();
                dialog.dismiss();
                loadingDialog.show();
                // extractAudio reads videoPath and videoName from the activity fields when it
                // runs, so the name just set here is the one it uses.
                new ExtractAudioTask(videoPath).execute(new String[]{""});
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel_rename_dialog);
        cancelButton.setTypeface(signikaTypeface);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called on the background thread after the copy. It reads the file's duration, inserts a row
     * for outputPath into the audio media store, sets the new row's Uri as this activity's result
     * and records the file in the shared preferences.
     */
    public void saveToMediaStore() {
        // This is just adding to the media store
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(outputPath);
            // extractMetadata returns milliseconds as text. If that value is missing or the file
            // can't be read, the exception is caught and duration stays 0.
            duration = Integer.parseInt(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The title is the part after the last slash, e.g. ".../VideoToMP3/clip_<millis>.mp3"
        // gives "clip_<millis>.mp3".
        String title = outputPath.substring(outputPath.lastIndexOf("/") + 1);
        long songSize = new File(outputPath).length();
        ContentValues values = new ContentValues();
        values.put("_data", this.outputPath);
        values.put("title", title);
        values.put("_size", songSize);
        values.put("mime_type", "audio/mpeg");
        values.put("artist", "Jordan Blake");
        values.put("duration", duration);
        values.put("is_music", 0);
        Uri mediaUri = getContentResolver().insert(
                MediaStore.Audio.Media.getContentUriForPath(this.outputPath),
                values);
        setResult(RESULT_OK, new Intent().setData(mediaUri));
        getPreferences(Context.MODE_PRIVATE).edit().commit();
        // The stored list comes back growable, so the new path goes in at index 0 and the list
        // stays newest first. The same list is saved under both keys, and songposition 0 points at
        // the new entry.
        ArrayList<String> mystoreArray = prefs.getStringList("mymusicstorearray");
        mystoreArray.add(0, outputPath);
        prefs.putInt("isplaying", 1);
        prefs.putInt("arraytype", 1);
        prefs.putInt("songposition", 0);
        prefs.putStringList("mymusicstorearray", mystoreArray);
        prefs.putStringList("musictemparray", mystoreArray);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // created without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_to_mp3);
        Typeface tf = Typeface.createFromAsset(getAssets(), "regular.ttf");
        signikaTypeface = Typeface.createFromAsset(getAssets(), "Signika-Regular.otf");
        prefs = new PrefsStore(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("video");
            videoName = intent.getStringExtra("videoname");
            Log.e("VideoToMP3", "Incoming Video File:" + videoPath);
        }
        String path = String.valueOf(Environment.getExternalStorageDirectory());
        File audioFolder = new File(path + "/VideoToMP3/audio");
        if (!audioFolder.exists()) {
            audioFolder.mkdirs();
        }

        saveButton = (Button) findViewById(R.id.btn_save_trim);
        saveButton.setTypeface(signikaTypeface);

        titleText = (TextView) findViewById(R.id.toolbatTitle);
        titleText.setTypeface(tf);
        surfaceLayout = (RelativeLayout) findViewById(R.id.layout_surface_view);
        videoView = (VideoView) findViewById(R.id.videoview);
        videoView.setVideoPath(videoPath);
        // When the video is prepared, the view is fitted inside surfaceLayout with the video's
        // aspect ratio kept. For example, a 1920x1080 video (1.78) in a 1080x1920 area (0.56) is
        // the wider of the two, so the view becomes 1080 wide and 1080 / 1.78 = 607 high.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                float videoWidth = mp.getVideoWidth();
                float videoHeight = mp.getVideoHeight();
                float videoProportion = videoWidth / videoHeight;
                int screenWidth = surfaceLayout.getWidth();
                int screenHeight = surfaceLayout.getHeight();
                float screenProportion = (float) screenWidth / (float) screenHeight;
                android.view.ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }
                videoView.setLayoutParams(lp);
                mp.start();
                // Looping is turned on after start, and the completion listener below also
                // restarts playback.
                mp.setLooping(true);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both branches end in showRenameDialog: the no-ad branch calls it directly, and
                // the ad branch reaches it through onAdClosed below.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    showRenameDialog();
                }
            }
        });
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                showRenameDialog();
                AdRequest adRequest2 = new AdRequest.Builder().build();
                // A fresh ad is requested after each close, so a later save can show one.
                interstitialAd.loadAd(adRequest2);
            }
        });
        // Created here but shown only by the rename dialog's Save button. The rotation animation
        // on its image starts now.
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(false);
        ImageView imgRotate = (ImageView) loadingDialog.findViewById(R.id.load);
        loadText = loadingDialog.findViewById(R.id.load_text);
        Typeface typeload = Typeface.createFromAsset(getAssets(), "texgyreadventor-regular.otf");
        loadText.setTypeface(typeload);
        loadText.setText("Creating Audio From Video..");
        Animation animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation);
        imgRotate.startAnimation(animRotate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // Pausing here and starting again in onResume keeps the preview from playing while the
            // activity is hidden.
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }
}
