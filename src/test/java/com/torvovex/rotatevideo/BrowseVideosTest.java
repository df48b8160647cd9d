/*
 * Robolectric tests of the folder list and single-folder video list screens. Each test writes real
 * short clips with TestSupport.ffmpeg and installs a MediaStore provider listing them. Both lists
 * fill in the background, so each test polls with waitUntil before asserting. Row order is not
 * asserted; tests look rows up by name. Glide is torn down after each test.
 */
package com.torvovex.rotatevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.GlideTestHelper;
import com.torvovex.rotatevideo.compressor.CompressVideo;
import com.torvovex.rotatevideo.vdeo_lst.FolderInfo;
import com.torvovex.rotatevideo.vdeo_lst.FolderLstVdeos;
import com.torvovex.rotatevideo.vdeo_lst.SingleFolderListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BrowseVideosTest {

    /**
     * Gives each test a fresh Glide, whose singleton would otherwise carry over between
     * Robolectric tests.
     */
    @After
    public void tearDown() {
        GlideTestHelper.tearDown();
    }

    /**
     * Reads a text field from a laid-out row; getChildAt covers only rows that have views, enough
     * for the two rows used here.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Writes a one-second 64x48 test pattern at 5 frames per second. The shadow metadata retriever
     * returns only registered values, so its duration of 1000 ms is added by hand.
     */
    private static File video(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        TestSupport.ffmpeg(file, "-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=1");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        return file;
    }

    @Test
    public void listsFoldersThenVideosThenOpensTheTool() throws Exception {
        File holiday = video("DCIM/Holiday/a.mp4");
        video("DCIM/Holiday/b.mp4");
        video("Movies/c.mp4");
        // Registers the three clips; the second is built from holiday's parent so it matches
        // DCIM/Holiday/b.mp4 exactly.
        TestSupport.MediaStoreProvider.install(holiday, new File(holiday.getParent(), "b.mp4"),
                new File(Environment.getExternalStorageDirectory(), "Movies/c.mp4"));

        // The count extra picks the tool; the test checks that it is passed on to the next screen
        // unchanged.
        FolderLstVdeos folders = Robolectric.buildActivity(FolderLstVdeos.class,
                new Intent().putExtra("count", 4)).setup().get();
        ListView folderList = folders.findViewById(R.id.listview_folders);
        // Two folders are expected: Holiday with two clips and Movies with one.
        TestSupport.waitUntil(() -> folderList.getChildCount() == 2);
        // Finds whichever row holds Holiday; the other must be Movies.
        int row = text(folderList, 0, R.id.tv_foldername).equals("Holiday") ? 0 : 1;
        assertEquals("(2 Videos)", text(folderList, row, R.id.tv_foldercount));
        assertEquals("Movies", text(folderList, 1 - row, R.id.tv_foldername));
        // The count text is singular for one video and plural for two.
        assertEquals("(1 Video)", text(folderList, 1 - row, R.id.tv_foldercount));

        folderList.getChildAt(row).findViewById(R.id.r1_folder_name).performClick();
        Intent open = shadowOf(folders).getNextStartedActivity();
        // The folder extra is the directory's full path, not its display name.
        assertEquals(holiday.getParent(), open.getStringExtra("folder"));
        assertEquals(4, open.getIntExtra("count", 0));

        SingleFolderListActivity videos = Robolectric.buildActivity(SingleFolderListActivity.class, open).setup().get();
        ListView videoList = videos.findViewById(R.id.listview_single_folder);
        TestSupport.waitUntil(() -> videoList.getChildCount() == 2);
        int first = text(videoList, 0, R.id.tv_video_name).equals("a.mp4") ? 0 : 1;
        assertEquals("b.mp4", text(videoList, 1 - first, R.id.tv_video_name));
        // The size text is digits with a dot or comma, then KB or Bytes, as a one-second 64x48
        // clip is small.
        assertTrue(text(videoList, first, R.id.tv_video_size).matches("[\\d.,]+ (KB|Bytes)"));
        // A 1000 ms duration reads as 0:01.
        assertEquals("0:01", text(videoList, first, R.id.tv_video_duration));

        videoList.getChildAt(first).findViewById(R.id.rl_main).performClick();
        Intent tool = shadowOf(videos).getNextStartedActivity();
        // Count 4 from the start of the flow leads to CompressVideo, with the clip's absolute path
        // in the path extra.
        assertEquals(CompressVideo.class.getName(), tool.getComponent().getClassName());
        assertEquals(holiday.getAbsolutePath(), tool.getStringExtra("path"));
    }

    @Test
    public void foldersOfTheSameNameAreBothListed() throws Exception {
        // Two directories share the name Camera; comparing paths checks that they are listed
        // apart, not merged by name.
        File a = video("DCIM/Camera/a.mp4"), b = video("Download/Camera/b.mp4");
        TestSupport.MediaStoreProvider.install(a, b);
        ListView list = Robolectric.buildActivity(FolderLstVdeos.class).setup().get().findViewById(R.id.listview_folders);
        TestSupport.waitUntil(() -> list.getCount() > 0);
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            paths.add(((FolderInfo) list.getItemAtPosition(i)).getPath());
        }
        assertEquals(new HashSet<>(Arrays.asList(a.getParent(), b.getParent())), paths);
    }

    @Test
    public void emptyMediaStoreGivesEmptyLists() throws Exception {
        // A provider with no rows.
        TestSupport.MediaStoreProvider.install();
        FolderLstVdeos folders = Robolectric.buildActivity(FolderLstVdeos.class).setup().get();
        SingleFolderListActivity videos = Robolectric.buildActivity(SingleFolderListActivity.class,
                new Intent().putExtra("folder", "/sdcard/DCIM")).setup().get();
        // Waits until the swipe layout stops refreshing, the sign that the video list's load has
        // ended.
        TestSupport.waitUntil(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
                videos.findViewById(R.id.swipe_layout)).isRefreshing());
        assertEquals(0, ((ListView) folders.findViewById(R.id.listview_folders)).getCount());
        assertEquals(0, ((ListView) videos.findViewById(R.id.listview_single_folder)).getCount());
    }
}
