/*
 * Tests the add-music screen: pickTone makes a 3 s video and 1 s mp3 and WAV tones, puts both
 * tones in the test media store, makes players report real durations, opens the screen and picks
 * the mp3 through pick. pick answers the screen's ACTION_PICK request with the store uri of the
 * chosen file and clears recorded intents, so later checks see only what saving starts. The tests
 * then check the saved file's streams and audio length, a failed save followed by a good one, the
 * music start shown after pause and resume, and that cleared music leaves nothing saved.
 */
package com.torvovex.rotatevideo.add_Audo_to_Vdeo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvovex.rotatevideo.R;
import com.torvovex.rotatevideo.TestSupport;
import com.torvovex.rotatevideo.share_data.Share_Actvty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddMuscToVdeoTest {
    File dir = Environment.getExternalStorageDirectory();
    Add_Musc_ToVdeo a;
    ShadowActivity s;

    /**
     * Kept so a test can drive the activity's lifecycle after setup.
     */
    ActivityController<Add_Musc_ToVdeo> screen;

    /** Opens the screen on a 3 s video and picks a 1 s mp3 tone (shorter: repeated through the concat list); a WAV one is in the store too. */
    void pickTone() throws Exception {
        File video = TestSupport.ffmpeg(new File(dir, "in.mp4"), "-f", "lavfi", "-i", "testsrc=d=3:s=160x120");
        File tone = TestSupport.ffmpeg(new File(dir, "tone.mp3"), "-f", "lavfi", "-i", "sine=d=1");
        File wav = TestSupport.ffmpeg(new File(dir, "tone.wav"), "-f", "lavfi", "-i", "sine=d=1");
        // The mp3 becomes row 0 and the WAV row 1, which is what uriOf hands to pick.
        TestSupport.MediaStoreProvider.install(tone, wav);
        TestSupport.playersReadDurations();
        screen = Robolectric.buildActivity(Add_Musc_ToVdeo.class, new Intent().putExtra("path", video.getPath())).setup();
        a = screen.get();
        // The video view is given the clip's 3000 ms length.
        shadowOf((VideoView) a.findViewById(R.id.vedioplay)).setDuration(3000);
        s = shadowOf(a);
        pick(tone);
    }

    void pick(File tone) {
        a.findViewById(R.id.add_musc).performClick();
        // The request recorded for a result is what receiveResult needs to answer it.
        Intent pick = s.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.MediaStoreProvider.uriOf(tone)));
        assertEquals(tone.getName(), ((TextView) a.findViewById(R.id.textView2)).getText().toString());
        // Clearing leaves the next started activity to be the one saving starts.
        s.clearNextStartedActivities();
    }

    @Test
    public void savesVideoWithRepeatedMusicAndSharesIt() throws Exception {
        pickTone();
        a.findViewById(R.id.btSave).performClick();
        // The screen finishes once the saved video is handed on.
        TestSupport.waitUntil(a::isFinishing);
        Intent share = s.getNextStartedActivity();
        assertEquals(Share_Actvty.class.getName(), share.getComponent().getClassName());
        File out = new File(share.getStringExtra("path"));
        assertEquals(new File(dir, "Add_Music_To_Video"), out.getParentFile());
        assertTrue(out.getName().matches("my_videom_\\d+\\.mp4"));
        assertEquals("video\naudio", TestSupport.probe(out, null, "stream=codec_type"));
        // A 1 s tone covering a 3 s video means the saved audio must last nearly the whole 3 s.
        assertTrue(Double.parseDouble(TestSupport.probe(out, "a", "stream=duration")) > 2.9);
        Thread.sleep(500); // opened once, when the file is whole
        shadowOf(Looper.getMainLooper()).idle();
        // No second share intent arrives after half a second more of background work.
        assertNull(s.getNextStartedActivity());
    }

    @Test
    public void failedSaveIsToldAndOtherMusicThenSaves() throws Exception {
        pickTone();
        pick(new File(dir, "tone.wav")); // pcm can't be copied into mp4: the last step fails
        a.findViewById(R.id.btSave).performClick();
        TestSupport.waitUntil(() -> "please select other audio file".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure a new pick of the mp3 must save normally.
        pick(new File(dir, "tone.mp3"));
        a.findViewById(R.id.btSave).performClick();
        TestSupport.waitUntil(a::isFinishing);
        File out = new File(s.getNextStartedActivity().getStringExtra("path"));
        assertEquals("video\naudio", TestSupport.probe(out, null, "stream=codec_type"));
    }

    @Test
    public void musicStartMovesAfterPauseAndResume() throws Exception {
        pickTone();
        // Pausing and resuming before the seek checks the music start still follows the bar.
        screen.pause().resume();
        SeekBar bar = a.findViewById(R.id.seekbar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1, true);
        // Progress 1 is shown as "00:01".
        assertEquals("00:01", ((TextView) a.findViewById(R.id.muzikbaslangictext)).getText().toString());
    }

    @Test
    public void clearedMusicIsNotSaved() throws Exception {
        pickTone();
        a.findViewById(R.id.kapaimageview).performClick();
        a.findViewById(R.id.btSave).performClick();
        // The refusal toast appears at once, without idling the looper.
        assertEquals("please select other audio file", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The output folder holds only its temp folder, and that is empty, so nothing was written.
        assertArrayEquals(new String[]{"temp"}, new File(dir, "Add_Music_To_Video").list());
        assertArrayEquals(new String[0], new File(dir, "Add_Music_To_Video/temp").list());
    }
}
