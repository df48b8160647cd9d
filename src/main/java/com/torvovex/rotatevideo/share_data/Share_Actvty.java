/*
 * Plays a saved video named by the launching Intent's "path" extra and lets the user share that
 * file. onCreate finds the views, loads the path into the VideoView1, attaches the listeners and
 * starts playback. VideoView1's start and pause callbacks then drive ProgressUpdater, which
 * reposts itself every 100 ms on the shared Handler to refresh the seek bar and both time labels
 * until the completed flag is set. The seek bar's max is set to the duration in milliseconds once
 * the player is prepared, so its progress is always a position in milliseconds. Dragging the seek
 * bar cancels pending updates, and releasing it seeks, then reschedules updates only if playback
 * is running.
 */
package com.torvovex.rotatevideo.share_data;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.torvovex.rotatevideo.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class Share_Actvty extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, VideoView1.PlayPauseListener {
    private TextView pathText;
    private TextView titleText;

    private Typeface typeface;
    public Runnable progressUpdater = new ProgressUpdater();
    public VideoView1 videoView;
    private String videoPath;
    public SeekBar seekBar;
    public int currentPosition;
    public ImageView playPauseButton;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public boolean completed;
    public Handler handler = new Handler();
    public Long elapsedTime = 0L;
    public RelativeLayout rootLayout;
    private File videoFile;

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up, and anything under one
     * second as 00:00. For example, 3725000 ms gives 3725 s, hours 1, displayMinutes (3725 % 3600)
     * / 60 = 2 and seconds 3725 - 3600 - 120 = 5, so "01:02:05".
     */
    @SuppressLint("DefaultLocale")
    public static String formatTime(long millis) {
        if (millis < 1000) {
            return String.format("%02d:%02d", 0, 0);
        }
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds - ((totalSeconds / 3600) * 3600)) / 60;
        long seconds = (totalSeconds - (hours * 3600)) - (minutes * 60);
        long displayMinutes = totalSeconds % 3600 / 60;
        if (hours == 0) {
            return String.format("%02d:%02d", displayMinutes, seconds);
        }
        return String.format("%02d:%02d:%02d", hours, displayMinutes, seconds);
    }

    /**
     * One polling step, reposted every 100 ms. Once completed is true it stops reposting, so the
     * loop ends at completion; otherwise only removeCallbacks on the handler stops it.
     */
    class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            if (!Share_Actvty.this.completed) {
                currentPosition = videoView.getCurrentPosition();
                // Adds a fixed 100 per tick whatever the real playback position is, so it counts
                // ticks rather than measuring playback.
                elapsedTime = elapsedTime + 100;
                System.out.println("fffffffffffffffffffffffff      time   " + videoView.getCurrentPosition());
                Share_Actvty.this.currentTimeText.setText(formatTime(videoView.getCurrentPosition()));
                Share_Actvty.this.totalTimeText.setText(formatTime(videoView.getDuration()));
                // Progress can be the raw millisecond position because the seek bar's max was set
                // to the duration in milliseconds in Prepared_listener.
                seekBar.setProgress(currentPosition);
                // Posting itself again on the same handler is what forms the loop;
                // scheduleProgress and the pause, completion and seek paths cancel it through this
                // handler.
                handler.postDelayed(this, 100);
            }
        }
    }

    /**
     * Has to run after findViews, because it dereferences videoView, playPauseButton and seekBar.
     * The video, the list clicker, the play button and the share icon all route to onClick.
     */
    private void setupListeners() {

        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new Share_Actvty.Prepared_listener());
        videoView.setOnClickListener(this);
        videoView.setOnCompletionListener(new Share_Actvty.ActMediaPlayer_OnCompletionListener());
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void findViews() {
        videoView = (VideoView1) findViewById(R.id.videoView);
        currentTimeText = (TextView) findViewById(R.id.tvDuration1);
        totalTimeText = (TextView) findViewById(R.id.tvDuration);
        playPauseButton = (ImageView) findViewById(R.id.ivPlayPause);
        seekBar = (SeekBar) findViewById(R.id.sbVideo);
        // Tints only the progress drawable of the seek bar.
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.buttons), PorterDuff.Mode.SRC_IN);
        titleText = (TextView) findViewById(R.id.ttle);
        pathText = (TextView) findViewById(R.id.path);
        typeface = Typeface.createFromAsset(getAssets(), "regular.ttf");

        titleText.setTypeface(typeface);
        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout_video);

    }


    /**
     * Any exception here finishes the activity. A missing "path" extra makes new File(null) throw
     * a NullPointerException, and so does a path with no parent folder, through getParentFile().
     * The label shows only the parent folder's name: "/a/Rotated/clip.mp4" gives "Saved At :
     * Rotated  Folder".
     */
    private void loadVideo() {
        try {

            videoPath = getIntent().getStringExtra("path");
            videoFile = new File(videoPath);
            videoView.setVideoPath(this.videoPath);
            videoView.setVisibility(View.VISIBLE);

            pathText.setText("Saved At :  ".concat("" + new File(videoPath).getParentFile().getName()).concat("  Folder"));
            Typeface pathTypeface = Typeface.createFromAsset(getAssets(), "Signika-Regular.otf");

            pathText.setTypeface(pathTypeface);

            pathText.setTextSize(18);

        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Converts a percentage of the duration to milliseconds, truncated to whole seconds because
     * the cast applies before the final * 1000. With percent 50 and duration 125500, 125500 / 1000
     * = 125, half of that is 62.5, the cast gives 62, and the result is 62000.
     */
    public int percentToMillis(int percent, int duration) {
        return (int) ((((double) percent) / 100.0d) * ((double) (duration / 1000))) * 1000;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.share_actvty);


        AdView adView1 = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // findViews must come before loadVideo, which uses videoView and pathText. setupListeners
        // runs before start() so that the prepared, completion and play/pause listeners are
        // already attached.
        findViews();
        loadVideo();
        setupListeners();
        videoView.start();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1001);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Pauses when the activity leaves the foreground. Nothing here restarts playback, so it stays
     * paused until the user taps a play control.
     */
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * Playback is stopped and any pending ProgressUpdater post is removed before the activity is
     * torn down, so no queued tick reaches the destroyed views afterwards.
     */
    public void onDestroy() {


        videoView.stopPlayback();
        this.handler.removeCallbacks(this.progressUpdater);
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Clicks on the share icon build a share intent. Clicks on the play button, the list clicker
     * or the video itself toggle playback.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.imgShare) {
            if (id == R.id.ivPlayPause || id == R.id.list_item_video_clicker || id == R.id.videoView) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    return;
                }
                videoView.start();
                // Cleared after a finished run so that ProgressUpdater, whose first tick comes 100
                // ms later, keeps reposting instead of stopping at once.
                completed = false;
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", videoFile);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share Video"));
        } else {
            Uri fromFile = Uri.fromFile(videoFile);

            Intent intent2 = new Intent(Intent.ACTION_SEND);
            intent2.setType("video/mp4");
            intent2.putExtra(Intent.EXTRA_STREAM, fromFile);
            startActivity(Intent.createChooser(intent2, "Share Video"));
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Cancels updates while the user drags, so ticks do not move the thumb under their finger.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressUpdater);
    }

    /**
     * The released progress is used directly as a millisecond position for seekTo. When paused, no
     * updates are rescheduled, so the time labels keep their old values until playback starts
     * again.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressUpdater);
        this.currentPosition = seekBar.getProgress();
        videoView.seekTo(seekBar.getProgress());
        if (videoView.isPlaying()) {
            scheduleProgress();
        }
    }

    /**
     * Removing before posting keeps at most one pending update from this method, so repeated calls
     * do not speed up the refresh rate.
     */
    public void scheduleProgress() {
        try {
            this.handler.removeCallbacks(this.progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.postDelayed(this.progressUpdater, 100);
    }

    @Override
    public void onPaused() {
        if (!(this.handler == null || this.progressUpdater == null)) {
            this.handler.removeCallbacks(this.progressUpdater);
        }
        playPauseButton.setImageResource(R.drawable.ic_play_button);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        playPauseButton.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Share_Actvty.StopAnimationListener());
    }

    @Override
    public void onStarted() {
        scheduleProgress();
        playPauseButton.setImageResource(R.drawable.ic_round_pause);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        playPauseButton.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Share_Actvty.PlayAnimationListener());
    }

    /**
     * Setting completed first makes any update tick that is already queued do nothing. Both labels
     * then show the full duration, so the screen reads as finished.
     */
    class ActMediaPlayer_OnCompletionListener implements MediaPlayer.OnCompletionListener {
        class CompletionAnimationListener implements Animation.AnimationListener {
            public void onAnimationStart(Animation animation) {
                playPauseButton.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        }

        public void onCompletion(MediaPlayer mediaPlayer) {
            completed = true;
            handler.removeCallbacks(progressUpdater);
            if (mediaPlayer != null) {
                currentTimeText.setText(formatTime(mediaPlayer.getDuration()));
                totalTimeText.setText(formatTime(mediaPlayer.getDuration()));
            }
            if (!(handler == null || progressUpdater == null)) {
                handler.removeCallbacks(progressUpdater);
            }
            playPauseButton.setImageResource(R.drawable.ic_play_button);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            playPauseButton.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new ActMediaPlayer_OnCompletionListener.CompletionAnimationListener());
        }
    }

    class PlayAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            playPauseButton.setVisibility(View.VISIBLE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
        }
    }

    class StopAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            playPauseButton.setVisibility(View.VISIBLE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }

    /**
     * Once the media is ready, moves 100 ms into the video, sets the seek bar range to the
     * duration in milliseconds, fills in both labels and sizes the video to fit. The box is the
     * full screen width by 4/6 of the screen height, and the aspect ratio is kept. On a 1080x1920
     * screen the box is 1080x1280 (ratio 0.84). A 16:9 video (1.78) is wider, so it gets 1080x607.
     * A 9:16 video (0.56) gets 720x1280.
     */
    class Prepared_listener implements MediaPlayer.OnPreparedListener {
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                mediaPlayer.seekTo(100);
                seekBar.setMax(mediaPlayer.getDuration());
                Share_Actvty.this.percentToMillis(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                currentTimeText.setText(Share_Actvty.formatTime(mediaPlayer.getCurrentPosition()));
                totalTimeText.setText(Share_Actvty.formatTime(mediaPlayer.getDuration()));
                float videoProportion = ((float) mediaPlayer.getVideoWidth()) / ((float) mediaPlayer.getVideoHeight());
                DisplayMetrics displayMetrics = new DisplayMetrics();

                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                int widthPixels = displayMetrics.widthPixels;
                int height = (int) ((((float) displayMetrics.heightPixels) * 4.0f) / 6.0f);
                float screenWidth = (float) widthPixels;
                float screenHeight = (float) height;

                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                rootLayout.getLayoutParams();
                if (videoProportion > screenWidth / screenHeight) {
                    layoutParams.width = widthPixels;
                    layoutParams.height = (int) (screenWidth / videoProportion);
                } else {
                    layoutParams.width = (int) (screenHeight * videoProportion);
                    layoutParams.height = height;
                }
                videoView.setLayoutParams(layoutParams);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
