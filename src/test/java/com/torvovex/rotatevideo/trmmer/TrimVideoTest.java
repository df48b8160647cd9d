/*
 * Tests trimming a 6 s clip: each test writes the clip and tells the shadow metadata retriever its
 * 6000 ms length, then opens VideoTrimActivity with a cutter flag. trim sets the start and end
 * bars to 2000 and 4000, saves and returns the intent the screen starts next: with cutter true it
 * goes to Share_Actvty, with false to VideoToMP3, whose rename dialog saves an mp3 and opens
 * Share_Audio. One test checks that the two bars keep the selection within a maximum length.
 */
package com.torvovex.rotatevideo.trmmer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.torvovex.rotatevideo.R;
import com.torvovex.rotatevideo.TestSupport;
import com.torvovex.rotatevideo.share_data.Share_Actvty;
import com.torvovex.rotatevideo.share_data.Share_Audio;
import com.torvovex.rotatevideo.trmmer.view.K4LVideoTrimmerNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoTest {
    File input;

    @Before
    public void makeInput() throws Exception {
        input = TestSupport.ffmpeg(new File(Environment.getExternalStorageDirectory(), "Movies/in.mp4"),
                "-f", "lavfi", "-i", "testsrc=d=6:s=160x120", "-f", "lavfi", "-i", "sine=d=6");
        // For this path the metadata lookup answers a 6000 ms duration.
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
    }

    Activity trimmer(boolean cutter) {
        return Robolectric.buildActivity(VideoTrimActivity.class, new Intent().putExtra("VideoPath", input.getPath())
                .putExtra("videoname", "in").putExtra("cutter", cutter)).setup().get();
    }

    SeekBar bar(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The user cuts 2 s - 4 s and saves; the screen the cut file goes to. */
    Intent trim(boolean cutter) throws Exception {
        Activity a = trimmer(cutter);
        // The bars count milliseconds, so this cuts 2 s to 4 s.
        bar(a, R.id.seekStart).setProgress(2000);
        bar(a, R.id.seekEnd).setProgress(4000);
        a.findViewById(R.id.btSave).performClick();
        // The saving dialog shows right after the click.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Peeking leaves the intent for getNextStartedActivity below.
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void trimsToShare() throws Exception {
        String info = ((TextView) trimmer(true).findViewById(R.id.textInfo)).getText().toString();
        // The info line names the file and shows its 00:06 length.
        assertTrue(info, info.contains("in.mp4") && info.contains("00:06"));
        Intent next = trim(true);
        assertEquals(Share_Actvty.class.getName(), next.getComponent().getClassName());
        File out = new File(next.getStringExtra("path"));
        assertEquals("Trim_Video", out.getParentFile().getName());
        // 4000 - 2000 ms gives a 2 s file, allowed 0.1 s off.
        assertEquals(2.0, Double.parseDouble(TestSupport.probe(out, null, "format=duration")), 0.1);
        // Opening the share screen on the same intent must succeed.
        Robolectric.buildActivity(Share_Actvty.class, next).setup();
    }

    @Test
    public void selectionKeepsWithinMaxDuration() {
        Activity a = trimmer(true);
        ((K4LVideoTrimmerNew) a.findViewById(R.id.videotrimmer)).setMaxDuration(1);
        bar(a, R.id.seekEnd).setProgress(4000);
        assertEquals(3000, bar(a, R.id.seekStart).getProgress());
        bar(a, R.id.seekStart).setProgress(500);
        assertEquals(1500, bar(a, R.id.seekEnd).getProgress());
    }

    @Test
    public void trimsToMp3() throws Exception {
        TestSupport.playersReadDurations();
        // With no files, the store is registered empty.
        TestSupport.MediaStoreProvider.install();
        Intent next = trim(false);
        assertEquals(VideoToMP3.class.getName(), next.getComponent().getClassName());
        assertEquals("in", next.getStringExtra("videoname"));
        Activity mp3 = Robolectric.buildActivity(VideoToMP3.class, next).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoToMP3");

        mp3.findViewById(R.id.btn_save_trim).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        rename.findViewById(R.id.btn_cancel_rename_dialog).performClick();
        // Cancelling closes the dialog and saves nothing.
        assertFalse(rename.isShowing());
        assertEquals(1, folder.list().length); // only audio/

        mp3.findViewById(R.id.btn_save_trim).performClick();
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_save)).setText("song");
        rename.findViewById(R.id.btn_save_rename_dialog).performClick();
        TestSupport.waitUntil(() -> shadowOf(mp3).peekNextStartedActivity() != null);
        Intent share = shadowOf(mp3).getNextStartedActivity();
        assertEquals(Share_Audio.class.getName(), share.getComponent().getClassName());
        File song = new File(share.getStringExtra("path"));
        assertTrue(song.getName(), song.getName().matches("song_\\d+\\.mp3") && song.exists());
        assertEquals(folder, song.getParentFile());

        Activity audio = Robolectric.buildActivity(Share_Audio.class, share).setup().get();
        assertTrue(((TextView) audio.findViewById(R.id.title)).getText().toString().startsWith("song_"));
        // The audio share screen shows the title and an image.
        assertNotNull(((ImageView) audio.findViewById(R.id.musiclay)).getDrawable());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear(); // an earlier test's storage root
        audio.findViewById(R.id.share_via).performClick();
        Intent chooser = shadowOf(audio).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the shared uri gives a file of the song's length.
        assertEquals(song.length(), audio.getContentResolver().openFileDescriptor(uri, "r").getStatSize());
    }
}
