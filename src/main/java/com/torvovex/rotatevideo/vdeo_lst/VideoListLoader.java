/*
 * On the loader's background thread, takes every video path the scanner returns and keeps only
 * those whose parent folder string equals folderPath exactly. For each kept path it builds a
 * VideoItem with the file name, the path and the formatted size.
 */
package com.torvovex.rotatevideo.vdeo_lst;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.torvovex.rotatevideo.trmmer.VideoToMP3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Loads the videos of the media store that lie directly in one folder. */
public class VideoListLoader extends AsyncTaskLoader<List<VideoItem>> {

    private final String folderPath;

    public VideoListLoader(Context context, String folderPath) {
        super(context);
        this.folderPath = folderPath;
    }

    @Override
    public List<VideoItem> loadInBackground() {
        List<VideoItem> videos = new ArrayList<>();
        for (String path : VideoScanner.queryVideoPaths(getContext())) {
            File file = new File(path);
            // Exact string match: a folderPath with a trailing slash or a file in a subfolder
            // doesn't match, and getParent is null for a bare file name.
            if (file.getParent() != null && file.getParent().equals(folderPath)) {
                VideoItem video = new VideoItem();
                video.setName(file.getName());
                video.setPath(path);
                video.setSize(VideoToMP3.formatFileSize(file.length()));
                videos.add(video);
            }
        }
        return videos;
    }
}
