/*
 * Each tool test builds a one-second 320x240 clip at 5 frames a second with a tone, opens one
 * editing screen through save, and checks the saved file with ffprobe: frame size, streams,
 * per-frame average brightness or per-frame audio loudness. save starts the screen, lets the test
 * operate it, presses save and follows the intent to Share_Actvty to find the output file and its
 * folder. Two tests call the crop window's hit test and handle movement directly, with no
 * activity.
 */
package com.torvovex.rotatevideo;

import static com.torvovex.rotatevideo.window.CropHandles.CropHandle.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.torvovex.rotatevideo.blurvdeo.BlurVideo;
import com.torvovex.rotatevideo.crop.CropHandleUtil;
import com.torvovex.rotatevideo.mute_Vdeo.Mute_Act;
import com.torvovex.rotatevideo.reverse_vdeo.Reverse_Vdeo;
import com.torvovex.rotatevideo.rotate_vdeo.RotateVideo;
import com.torvovex.rotatevideo.share_data.Share_Actvty;
import com.torvovex.rotatevideo.window.CropHandles;
import com.torvovex.rotatevideo.window.CropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    /**
     * Rebuilt before every test, so a test that deletes it does not affect the others.
     */
    private File input;

    @Before
    public void makeInput() throws Exception {
        // brightness rises frame by frame, loudness over time
        input = TestSupport.ffmpeg(new File(Environment.getExternalStorageDirectory(), "in.mp4"),
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=5:duration=1,fade=in:0:5",
                "-f", "lavfi", "-i", "aevalsrc=t*sin(2*PI*440*t):d=1", "-pix_fmt", "yuv420p");
    }

    // Starts the tool on the input, lets `use` work the screen, saves; the file Share_Actvty opens
    private <T extends VideoToolActivity> File save(Class<T> tool, String folder, Consumer<T> use) throws Exception {
        // The crop screen reads its input path under a different extra key from the other tools.
        String extra = tool == VideoCropActivity.class ? "VIDEO_CROP_INPUT_PATH" : "path";
        T a = Robolectric.buildActivity(tool, new Intent().putExtra(extra, input.getPath())).setup().get();
        use.accept(a);
        a.findViewById(R.id.btSave).performClick();
        // The saving dialog is checked right after the click, before any background work is let
        // finish.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A one-element array lets the lambda keep the intent it polls for, since
        // getNextStartedActivity removes it.
        Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Share_Actvty.class.getName(), next[0].getComponent().getClassName());
        File out = new File(next[0].getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), folder), out.getParentFile());
        return out;
    }

    private static String size(File f) throws Exception {
        return TestSupport.probe(f, "v", "stream=width,height");
    }

    // ffprobe's per-frame values of `key` from a lavfi graph reading a file
    private static double[] stats(String graph, String key) throws Exception {
        // A lavfi graph opens the file as input, and frame_tags=lavfi.key prints the metadata a
        // stats filter attaches to each frame, one value per line.
        String out = TestSupport.run(Arrays.asList("ffprobe", "-v", "error", "-f", "lavfi", "-i", graph,
                "-show_entries", "frame_tags=lavfi." + key, "-of", "csv=p=0"));
        return Arrays.stream(out.trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all zero.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void cropSavesTheDraggedWindowInVideoPixels() throws Exception {
        File out = save(VideoCropActivity.class, "Crop_Video", a -> {
            // Prepares the preview with a 320x240 video before the crop view is laid out.
            shadowOf(a.videoView).getOnPreparedListener().onPrepared(TestSupport.player(320, 240));
            View crop = a.findViewById(R.id.crop_view);
            crop.layout(0, 0, 800, 480); // picture: 640x480 from x=80
            // The touch lands on the picture's bottom-right corner: x = 80 + 640 = 720, y = 480.
            touch(crop, MotionEvent.ACTION_DOWN, 720, 480);
            // The drag moves that corner by -200, -100 view pixels; at 2 view pixels per video
            // pixel that is -100, -50, leaving a 220x190 window at the origin.
            touch(crop, MotionEvent.ACTION_MOVE, 520, 380);
            touch(crop, MotionEvent.ACTION_UP, 520, 380);
        });
        assertEquals("220,190", size(out));
        // The reference is the input cropped at 0,0 to the same size; frame 4, the brightest, must
        // match within 1.
        double[] ref = stats("movie=" + input + ",crop=220:190:0:0,signalstats", "signalstats.YAVG");
        assertEquals(ref[4], stats("movie=" + out + ",signalstats", "signalstats.YAVG")[4], 1);
    }

    @Test
    public void hitTestPicksCornersThenEdgesThenCentre() {
        assertTrue(CropView.isEdgePriority());
        float r = 10;
        // With radius 10 on the window 100..300, (105,105) falls on the top-left corner, (295,200)
        // on the right edge, (200,305) on the bottom edge, (200,200) inside it, and (50,200)
        // outside it.
        assertEquals(TOP_LEFT, CropHandleUtil.hitTestHandle(105, 105, 100, 100, 300, 300, r));
        assertEquals(RIGHT, CropHandleUtil.hitTestHandle(295, 200, 100, 100, 300, 300, r));
        assertEquals(BOTTOM, CropHandleUtil.hitTestHandle(200, 305, 100, 100, 300, 300, r));
        assertEquals(CENTER, CropHandleUtil.hitTestHandle(200, 200, 100, 100, 300, 300, r));
        assertNull(CropHandleUtil.hitTestHandle(50, 200, 100, 100, 300, 300, r));
    }

    @Test
    public void draggedWindowStaysInBoundsAndKeepsMinimumSize() {
        RectF w = new RectF(100, 100, 300, 300), bounds = new RectF(0, 0, 400, 400);
        // Moving the 200-wide window's centre to x=390 would put its right at 490, so it is
        // stopped at the bound: left 200, right 400.
        CropHandles.move(CENTER, w, 390, 200, bounds, 20);
        assertEquals(new RectF(200, 100, 400, 300), w);
        // The left edge cannot pass right minus the minimum size 20, so it stops at 380; the
        // top-right move then clamps top to 0 and keeps right at 400.
        CropHandles.move(LEFT, w, 500, 0, bounds, 20);
        CropHandles.move(TOP_RIGHT, w, 500, -50, bounds, 20);
        assertEquals(new RectF(380, 0, 400, 300), w);
    }

    @Test
    public void rotateTurnsPreviewAndVideo() throws Exception {
        File out = save(RotateVideo.class, "Rotate_Video", a -> {
            a.findViewById(R.id.btRotate).performClick();
            assertEquals(90f, a.videoView.getRotation(), 0);
        });
        // Turning 320x240 a quarter turn gives 240x320, and the audio stream must survive.
        assertEquals("240,320", size(out));
        assertEquals("audio", TestSupport.probe(out, "a", "stream=codec_type"));
    }

    @Test
    public void blurKeepsSizeAndLosesDetail() throws Exception {
        File out = save(BlurVideo.class, "Blur_Video", a -> { });
        assertEquals("320,240", size(out));
        String edges = ",edgedetect,signalstats";
        double before = Arrays.stream(stats("movie=" + input + edges, "signalstats.YAVG")).sum();
        // Edge detection on a blurred picture finds less, so the summed brightness of the edge
        // maps must fall below half the input's.
        assertTrue(Arrays.stream(stats("movie=" + out + edges, "signalstats.YAVG")).sum() < before / 2);
    }

    @Test
    public void muteDropsTheSoundTrack() throws Exception {
        // With no selector every stream is listed, so a single "video" line means no audio stream
        // is left.
        assertEquals("video", TestSupport.probe(save(Mute_Act.class, "Mute_Video", a -> { }), null, "stream=codec_type"));
    }

    @Test
    public void failedSaveIsTold() throws Exception {
        input.delete(); // gone before the user saves
        Mute_Act a = Robolectric.buildActivity(Mute_Act.class, new Intent().putExtra("path", input.getPath())).setup().get();
        a.findViewById(R.id.btSave).performClick();
        TestSupport.waitUntil(() -> "Saving failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reversePlaysPictureAndSoundBackwards() throws Exception {
        File out = save(Reverse_Vdeo.class, "Reverse_Video", a -> { });
        double[] in = stats("movie=" + input + ",signalstats", "signalstats.YAVG");
        double[] rev = stats("movie=" + out + ",signalstats", "signalstats.YAVG");
        // Reversal keeps the frame count.
        assertEquals(in.length, rev.length);
        // The first reversed frame must match the input's last, brightest frame within 2.
        assertEquals(in[in.length - 1], rev[0], 2);
        // reset=1 gives an RMS level per audio frame; the tone's amplitude grows with t, so
        // reversed audio starts loud.
        double[] loud = stats("amovie=" + out + ",astats=metadata=1:reset=1", "astats.Overall.RMS_level");
        // Indices one frame in from each end are compared and must differ by more than 10 dB.
        assertTrue(loud[2] > loud[loud.length - 3] + 10);
    }
}
