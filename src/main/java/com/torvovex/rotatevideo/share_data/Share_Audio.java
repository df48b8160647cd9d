/*
 * Plays an audio file named by the Intent's "path" extra, shows its embedded cover both sharp and
 * blurred, and lets the user share the file. onCreate reads the path, decodes the cover, falling
 * back to a bundled image, and blurs a copy scaled to 30% with radius 3 for the background. It
 * then prepares and starts a MediaPlayer synchronously. ProgressRunnable, posted on the play
 * button view every 300 ms, copies the millisecond position onto both the progress bar and the
 * seek bar while audio plays, and shows the play icon once it stops. Seek bar drags by the user
 * seek the player directly, and pausing and resuming follow the activity lifecycle.
 */
package com.torvovex.rotatevideo.share_data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.torvovex.rotatevideo.Mystudo.MediaInfo;
import com.torvovex.rotatevideo.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class Share_Audio extends Activity {


    private String path;
    public MediaPlayer mediaPlayer;
    public Runnable progressRunnable = new ProgressRunnable();
    RelativeLayout midLayout;
    ImageView playButton;
    public ProgressBar progressBar;
    private TextView titleText;

    private RelativeLayout songCardLayout;
    public SeekBar seekBar;
    private CardView songCard;
    private String albumName;
    private ImageView musicImage;
    private Bitmap coverBitmap;
    ImageView shareButton;
    private ImageView coverImage;
    public Animation bounceAnimation;
    private AdView bottomAdView;
    private AdView topAdView;

    /**
     * Reposts itself only while the player is playing. The first time it finds the player stopped,
     * through pause or completion, it shows the play icon and ends the loop. Each restart of
     * playback therefore has to post it again, as PlayPauseClickListener and onResume do.
     */
    class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                progressBar.setProgress(mediaPlayer.getCurrentPosition());
                playButton.postDelayed(progressRunnable, 300);
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                return;
            }
            playButton.setImageResource(R.drawable.play_splt);
        }
    }

    /**
     * Starting playback posts the runnable again, because the progress loop ended when playback
     * last stopped.
     */
    class PlayPauseClickListener implements View.OnClickListener {
        public void onClick(View view) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.play_splt);
            } else {
                mediaPlayer.start();
                playButton.postDelayed(progressRunnable, 300);
                playButton.setImageResource(R.drawable.pause_splt);
            }
        }
    }

    class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mediaPlayer) {
            playButton.setImageResource(R.drawable.play_splt);
        }
    }

    /**
     * Seeks only when fromUser is true. ProgressRunnable's own setProgress calls therefore do not
     * feed back into seekTo, and playback does not jump on each tick.
     */
    class SeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mediaPlayer.seekTo(progress);
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Also stores the album name in a field. When the file has no embedded picture,
     * getEmbeddedPicture returns null and reading .length throws a NullPointerException. That is
     * caught, like a failing setDataSource, and the bundled msc drawable is returned. The finally
     * block frees the retriever on either return path.
     */
    private Bitmap extractCover(String filePath) {
        Bitmap cover;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {

            mediaMetadataRetriever.setDataSource(filePath);

            albumName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);


            byte[] embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
            cover = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);

        } catch (Exception e) {
            e.printStackTrace();

          return  BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.msc);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cover;
    }

    // Stack blur over a scaled copy of the bitmap; returns null when radius is below 1.
    public Bitmap blurBitmap(Bitmap bitmap, float scale, int radius) {
        System.out.println("ss...........222 " + bitmap);
        // The bitmap is scaled before blurring, so the work and the result are smaller: a 600x600
        // cover at scale 0.3 becomes 180x180. The copy is mutable so setPixels can write into it
        // at the end.
        int width = Math.round(((float) bitmap.getWidth()) * scale);
        int height = Math.round(((float) bitmap.getHeight()) * scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Bitmap copy = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int w = copy.getWidth();
        int h = copy.getHeight();
        int pixelCount = w * h;
        int[] pixels = new int[pixelCount];
        Log.e("pix", w + " " + h + " " + pixels.length);
        copy.getPixels(pixels, 0, w, 0, 0, w, h);
        int widthMax = w - 1;
        int heightMax = h - 1;
        // The window spans 2r+1 pixels, so radius 3 gives div 7. divSum becomes ((7 + 1) >> 1)^2 =
        // 16, which is the total of the triangular weights 1+2+3+4+3+2+1. divTable turns a
        // weighted sum into an average by table lookup. Its 256 * 16 = 4096 entries cover the
        // largest sum, 255 * 16 = 4080.
        int div = radius + radius + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int[] edgeIndex = new int[Math.max(w, h)];
        int divSum = (div + 1) >> 1;
        divSum *= divSum;
        int divTableSize = divSum * 256;
        int[] divTable = new int[divTableSize];
        for (int i = 0; i < divTableSize; i++) {
            divTable[i] = i / divSum;
        }
        // A circular buffer holding the RGB of the div pixels currently in the window.
        // stackPointer marks the centre entry.
        int[][] stack = new int[div][3];
        int radiusPlusOne = radius + 1;
        int index = 0;
        int rowStart = 0;

        // horizontal pass
        for (int y = 0; y < h; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            // Fills the window for the row's first pixel. Positions left of the edge clamp to the
            // row's first pixel, and weights fall off as r+1-|i|. inSum collects the right half (i
            // > 0), and outSum the centre plus the left half.
            for (int i = -radius; i <= radius; i++) {
                int pixel = pixels[index + Math.min(widthMax, Math.max(i, 0))];
                int[] entry = stack[i + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(i);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (i > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            // Each step writes the current average, then slides the window by one pixel in
            // constant time. Subtracting outSum lowers every weight on the left by one. The oldest
            // entry is replaced by the incoming pixel at x+r+1, clamped to the last column, and
            // that pixel is added to inSum and then to the sum. Finally the pointer advances and
            // the new centre moves from inSum to outSum.
            for (int x = 0; x < w; x++) {
                reds[index] = divTable[redSum];
                greens[index] = divTable[greenSum];
                blues[index] = divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (y == 0) {
                    // The incoming column depends only on x, so it is computed on the first row
                    // and reused for every later row.
                    edgeIndex[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[rowStart + edgeIndex[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                index++;
            }
            rowStart += w;
        }

        // vertical pass, keeping each pixel's alpha
        for (int x = 0; x < w; x++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            // Starts r rows above the top. Math.max clamps those rows to row 0.
            int offset = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                int sample = Math.max(0, offset) + x;
                int[] entry = stack[i + radius];
                entry[0] = reds[sample];
                entry[1] = greens[sample];
                entry[2] = blues[sample];
                int weight = radiusPlusOne - Math.abs(i);
                redSum += reds[sample] * weight;
                greenSum += greens[sample] * weight;
                blueSum += blues[sample] * weight;
                if (i > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                // The offset stops advancing once i reaches heightMax, so very short images keep
                // sampling their last row. For h = 2 and r = 3, the offset reaches row 1 at i = 0
                // and stays there.
                if (i < heightMax) {
                    offset += w;
                }
            }
            int target = x;
            int stackPointer = radius;
            for (int y = 0; y < h; y++) {
                // Masking with ~0xffffff keeps the original alpha byte and replaces only the RGB
                // bytes with the averaged values.
                pixels[target] = pixels[target] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (x == 0) {
                    // Reuses edgeIndex for rows. It holds the offset of row y+r+1, clamped to the
                    // last row, and is filled on the first column.
                    edgeIndex[y] = Math.min(y + radiusPlusOne, heightMax) * w;
                }
                int source = edgeIndex[y] + x;
                entry[0] = reds[source];
                entry[1] = greens[source];
                entry[2] = blues[source];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];
                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];
                target += w;
            }
        }
        // Returns the scaled-down copy, so the result is smaller than the input by the scale
        // factor.
        copy.setPixels(pixels, 0, w, 0, 0, w, h);
        return copy;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.musc_sharing);
        this.midLayout = (RelativeLayout) findViewById(R.id.mid);

        this.playButton = (ImageView) findViewById(R.id.f3);
        this.songCard = (CardView) findViewById(R.id.songbackcard);
        this.songCardLayout = (RelativeLayout) findViewById(R.id.songcard_lay);

        this.coverImage = (ImageView) findViewById(R.id.simage);
        this.musicImage = (ImageView) findViewById(R.id.musiclay);

        this.shareButton = (ImageView) findViewById(R.id.share_via);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

        this.titleText = (TextView) findViewById(R.id.namee);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "regular.ttf");

        titleText.setTypeface(typeface);

        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        TextView songTitle = (TextView) findViewById(R.id.title);
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        // This one path drives the title lookup, the cover, the player and the share URI.
        this.path = getIntent().getStringExtra("path");

         songTitle.setText(new MediaInfo(this , path).title);

        songTitle.setTypeface(Typeface.createFromAsset(getAssets(), "regular.ttf"));
        songTitle.setSelected(true);

        Toast.makeText(getApplicationContext(), this.path, Toast.LENGTH_LONG).show();

        this.coverBitmap = extractCover(path);
        this.coverImage.setImageBitmap(this.coverBitmap);
        // A scale of 0.3 with radius 3 gives a soft background. Blurring at reduced size also
        // makes the blur look wider once the ImageView scales it back up.
        this.musicImage.setImageBitmap(blurBitmap(this.coverBitmap, 0.3f, 3));


        this.midLayout.setOnClickListener(new PlayPauseClickListener());
        try {
            // prepare() is synchronous, so getDuration is valid right after it. Both bars get the
            // duration in milliseconds as their max, matching the positions the runnable writes.
            // An IOException shows a message and finishes the activity.
            this.mediaPlayer = new MediaPlayer();

            this.mediaPlayer.setDataSource(this.path);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();

            this.progressBar.setMax(this.mediaPlayer.getDuration());

            this.seekBar.setMax(this.mediaPlayer.getDuration());
            playButton.postDelayed(this.progressRunnable, 300);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Can't play this audio file", Toast.LENGTH_LONG).show();
            finish();
        }
        // On completion the icon switches to play here. ProgressRunnable's next check also stops
        // its loop, because isPlaying is false.
        this.mediaPlayer.setOnCompletionListener(new AudioCompletionListener());
        this.seekBar.setOnSeekBarChangeListener(new SeekListener());
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", new File(Share_Audio.this.path));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                Share_Audio.this.startActivity(Intent.createChooser(intent, "Share Audio File"));
            }
        });

        bottomAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bottomAdView.loadAd(adRequest);


        topAdView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        topAdView.loadAd(adRequest2);

    }

    /**
     * Callbacks are removed before release, so no queued tick queries a released player.
     */
    public void onDestroy() {
        playButton.removeCallbacks(progressRunnable);
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * The null check covers the case where no player was assigned.
     */
    public void onPause() {
        super.onPause();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
    }

    /**
     * Restarts playback and the progress loop with the pause icon each time the activity comes
     * back to the foreground.
     */
    public void onResume() {
        super.onResume();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            this.playButton.postDelayed(this.progressRunnable, 300);
            this.playButton.setImageResource(R.drawable.pause_splt);
        }
    }
}
