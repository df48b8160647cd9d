/*
 * Robolectric test of the creations screen. It makes empty files with set modification times in
 * two tool folders, then checks the list order: newest first. It also checks which share screen
 * each row opens and the path it passes.
 */
package com.torvovex.rotatevideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.torvovex.rotatevideo.Mystudo.Creatons_Actvty;
import com.torvovex.rotatevideo.share_data.Share_Actvty;
import com.torvovex.rotatevideo.share_data.Share_Audio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * File content does not matter to the list; only its name, folder and modification time do.
     */
    private static File saved(String path, long time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(time);
        return file;
    }

    @Test
    public void listsSavedFilesNewestFirstAndOpensTheirShareScreens() throws Exception {
        // Made before any file exists, so its list must be empty.
        Creatons_Actvty empty = Robolectric.setupActivity(Creatons_Actvty.class);
        assertEquals(0, ((ListView) empty.findViewById(R.id.creations_list)).getCount());

        File video = saved("Compress_Video/compress_video_1.mp4", 1_000_000L);
        File audio = saved("VideoToMP3/song_2.mp3", 2_000_000L);
        Creatons_Actvty activity = Robolectric.setupActivity(Creatons_Actvty.class);
        ListView list = activity.findViewById(R.id.creations_list);
        assertEquals(2, list.getCount());
        // 2,000,000 ms is newer than 1,000,000 ms, so the mp3 comes first.
        assertEquals("song_2.mp3", list.getItemAtPosition(0));
        assertEquals("compress_video_1.mp4", list.getItemAtPosition(1));

        Class<?>[] screens = {Share_Audio.class, Share_Actvty.class};
        File[] files = {audio, video};
        for (int i = 0; i < 2; i++) {
            // Clicks row i with id i and no view; the mp3 opens Share_Audio and the mp4
            // Share_Actvty.
            list.performItemClick(null, i, i);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(files[i].getAbsolutePath(), next.getStringExtra("path"));
        }
    }
}
