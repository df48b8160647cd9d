/*
 * Tests the compression path from screen to share: the slider is dragged by synthetic touches, its
 * estimate text is compared with estimateSize, a low percent is refused and an accepted one starts
 * SavingVideo, whose result goes to Share_Actvty. Other tests drive SavingVideo on a missing file,
 * share a saved file through the file provider, and check the order of FfmpegManager's callbacks
 * when ffmpeg fails. Test clips are two-second 320x240 videos with a tone, written under external
 * storage.
 */
package com.torvovex.rotatevideo.compressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvovex.rotatevideo.R;
import com.torvovex.rotatevideo.TestSupport;
import com.torvovex.rotatevideo.ffmpeg.FfmpegCallback;
import com.torvovex.rotatevideo.ffmpeg.FfmpegManager;
import com.torvovex.rotatevideo.share_data.Share_Actvty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompressVideoTest {

    /**
     * The name may include a folder; the helper creates it.
     */
    static File video(String name) throws Exception {
        return TestSupport.ffmpeg(new File(Environment.getExternalStorageDirectory(), name),
                "-f", "lavfi", "-i", "testsrc=size=320x240:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p");
    }

    /** Drags the thumb from where it is (20 %) to {@code percent}. */
    static void drag(BubbleSeekbar bar, int percent) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] at = {20, percent, percent};
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        for (int i = 0; i < 3; i++) {
            // A percent maps onto the track between the paddings: with 1000 px of track and no
            // padding, 40 % is x = 400.
            float x = bar.getPaddingLeft() + at[i] / 100 * width;
            // Event times 0, 1, 2 keep down, move and up in order; y sits 5 px above the bottom
            // edge.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], x, bar.getHeight() - 5, 0));
        }
    }

    @Test
    public void compressesOnlyASuitablePercentAndOpensShare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        File in = video("in.mp4");
        CompressVideo a = Robolectric.buildActivity(CompressVideo.class,
                new Intent().putExtra("path", in.getPath())).setup().get();
        VideoView view = a.findViewById(R.id.vedioplay);
        // The screen gets the clip's 2000 ms length and 320x240 size before any drag.
        shadowOf(view).setDuration(2000);
        shadowOf(view).getOnPreparedListener().onPrepared(TestSupport.player(320, 240));
        BubbleSeekbar bar = a.findViewById(R.id.seekbarDuration);
        TextView estimate = a.findViewById(R.id.compsize);

        drag(bar, 10);
        assertEquals(10, bar.getProgress());
        // The estimate shown must equal what estimateSize computes for the same file and percent.
        assertEquals(a.estimateSize(in, 10), estimate.getText().toString());
        a.findViewById(R.id.btSave).performClick();
        assertEquals("Please Select Suitable compress percent", ShadowToast.getTextOfLatestToast());
        // The refused save starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        drag(bar, 40);
        assertEquals(a.estimateSize(in, 40), estimate.getText().toString());
        a.findViewById(R.id.btSave).performClick();
        Intent saving = shadowOf(a).getNextStartedActivity();
        assertEquals(SavingVideo.class.getName(), saving.getComponent().getClassName());
        SavingVideo s = Robolectric.buildActivity(SavingVideo.class, saving).setup().get();
        // Peeking leaves the intent in place for getNextStartedActivity below.
        TestSupport.waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        // The status reads like "Saving... 12.5 %".
        assertTrue(s.statusText.getText().toString().matches("Saving\\.\\.\\. [\\d.]+ %"));
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(Share_Actvty.class.getName(), share.getComponent().getClassName());
        File out = new File(share.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Compress_Video"), out.getParentFile());
        assertTrue(out.getName().matches("compress_video_\\d+\\.mp4"));
        // At 40 % the 320x240 input is expected at 60 % scale: 192x144.
        assertEquals("192,144", TestSupport.probe(out, "v:0", "stream=width,height"));
    }

    @Test
    public void failedCompressionLetsTheUserGoBack() throws Exception {
        File gone = new File(Environment.getExternalStorageDirectory(), "gone.mp4");
        // The extras are built by hand, naming an input file that does not exist.
        SavingVideo s = Robolectric.buildActivity(SavingVideo.class, new Intent().putExtra("level", 40)
                .putExtra("mpW", 320).putExtra("mpH", 240).putExtra("videoduration", 2)
                .putExtra("selectedVideoPath", gone.getPath()).putExtra("outputMyvideoAudio", gone + ".out.mp4")).setup().get();
        // The failure is reported by this toast text.
        TestSupport.waitUntil(() -> "Select Any Frame".equals(ShadowToast.getTextOfLatestToast()));
        // Going back after the failure closes the screen.
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }

    @Test
    public void sharesTheSavedVideoThroughTheFileProvider() throws Exception {
        // The Compress_Video folder is the one the share screen must name.
        File file = video("Compress_Video/c.mp4");
        Share_Actvty a = Robolectric.buildActivity(Share_Actvty.class,
                new Intent().putExtra("path", file.getPath()).putExtra("delete", false)).setup().get();
        // The label shows the parent folder's name, not the full path.
        assertEquals("Saved At :  Compress_Video  Folder", ((TextView) a.findViewById(R.id.path)).getText().toString());
        a.findViewById(R.id.ivPlayPause).performClick();
        assertFalse(a.videoView.isPlaying());

        a.findViewById(R.id.imgShare).performClick();
        // Sharing opens a chooser wrapping the send intent.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.torvovex.rotatevideo.provider", uri.getScheme() + "://" + uri.getAuthority());
        // Opening the shared uri gives a file of the same length, so the uri points at the saved
        // file.
        assertEquals(file.length(), a.getContentResolver().openFileDescriptor(uri, "r").getStatSize());
    }

    @Test
    public void ffmpegOnAMissingInputFailsThenFinishes() throws Exception {
        List<String> calls = new ArrayList<>();
        File missing = new File(Environment.getExternalStorageDirectory(), "none.mp4");
        // Runs ffmpeg through the app's manager on an input that does not exist.
        FfmpegManager.getInstance(RuntimeEnvironment.getApplication()).execute(
                new String[]{"-y", "-i", missing.getPath(), missing.getPath() + ".mp4"}, new FfmpegCallback() {
                    public void onStart() { calls.add("start"); }
                    public void onSuccess(String output) { calls.add("success"); }
                    // The failure output carries ffmpeg's message about the missing file.
                    public void onFailure(String output) { calls.add("failure " + output.contains("No such file")); }
                    public void onFinish() { calls.add("finish"); }
                });
        TestSupport.waitUntil(() -> calls.contains("finish"));
        // The expected order is start, failure and finish, with no success.
        assertEquals(Arrays.asList("start", "failure true", "finish"), calls);
    }
}
