/*
 * Gathers the plain files from each output folder under the external storage root into one list,
 * sorted by last-modified time with the newest first, and shows their names. The creations field
 * and the adapter are filled in the same order, so a tapped row's position indexes the matching
 * File. A path ending in .mp3 opens the audio share screen and any other path opens the video
 * share screen, each getting the absolute path as the "path" extra.
 */
package com.torvovex.rotatevideo.Mystudo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovex.rotatevideo.R;
import com.torvovex.rotatevideo.share_data.Share_Actvty;
import com.torvovex.rotatevideo.share_data.Share_Audio;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Lists what the app saved in its output folders, newest first, and opens each in its share screen. */
public class Creatons_Actvty extends Activity {

    /**
     * Folder names are relative to the external storage root; a folder that is missing or can't be
     * listed adds nothing.
     */
    static final String[] OUTPUT_FOLDERS = {"Compress_Video", "Add_Music_To_Video", "VideoToMP3", "Trim_Video",
            "Crop_Video", "Rotate_Video", "Blur_Video", "Mute_Video", "Reverse_Video"};

    private final List<File> creations = new ArrayList<>();

    private static List<File> findCreations() {
        List<File> files = new ArrayList<>();
        for (String folder : OUTPUT_FOLDERS) {
            File[] inFolder = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
            // listFiles returns null when the folder doesn't exist or can't be read, so such a
            // folder is skipped instead of throwing.
            if (inFolder == null) {
                continue;
            }
            for (File file : inFolder) {
                // Subfolders and their contents are left out; only files directly in the folder
                // count.
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so that larger timestamps come first, e.g. 2000 sorts
                // before 1000.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creatons_actvty);
        TextView title = (TextView) findViewById(R.id.ttle);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "regular.ttf"));
        ListView list = (ListView) findViewById(R.id.creations_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = creations.get(position).getAbsolutePath();
                // The suffix check is case-sensitive, so a name ending in .MP3 opens the video
                // screen.
                Class<?> screen = path.endsWith(".mp3") ? Share_Audio.class : Share_Actvty.class;
                Intent intent = new Intent(Creatons_Actvty.this, screen);
                intent.putExtra("path", path);
                startActivity(intent);
            }
        });
        // The rows must be added in the same order as creations, because the click listener maps a
        // row position straight back into this list.
        creations.addAll(findCreations());
        for (File file : creations) {
            adapter.add(file.getName());
        }
    }
}
