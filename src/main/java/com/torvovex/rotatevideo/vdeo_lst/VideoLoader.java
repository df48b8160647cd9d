/*
 * Builds the list of distinct folders holding videos during a background load, from the paths
 * VideoScanner returns. Each path's parent directory becomes one FolderInfo, and a later path is
 * skipped when its parent is already listed.
 */
package com.torvovex.rotatevideo.vdeo_lst;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoLoader extends AsyncTaskLoader {

    /**
     * Static and set by the constructor; scanFolders queries through this field, not through its
     * own argument.
     */
    static Context context;
    private static List<FolderInfo> scanFolders(Context loaderContext) {
        ArrayList folders = new ArrayList();
        ArrayList<String> videoPaths = VideoScanner.queryVideoPaths(context);
        for (int i = 0; i < videoPaths.size(); i++)
        {
            File videoFile = new File(videoPaths.get(i));
            FolderInfo folder = new FolderInfo();
            folder.setName(videoFile.getParentFile().getName());
            folder.setPath(videoFile.getParentFile().getPath());
            // A linear search over the folders found so far drops duplicates and keeps first-seen
            // order; e.g. "/a/x.mp4" and "/a/y.mp4" yield a single folder "/a".
            if (isUniqueFolder(folder.getPath(), folders)) {
                folders.add(folder);
            }
        }
        return folders;
    }

    public VideoLoader(Context context) {
        super(context);
        this.context = context;
    }

    public static boolean isUniqueFolder(String folderPath, List<FolderInfo> folders){
        for (int i = 0; i < folders.size(); i++)
        {
            FolderInfo folder = folders.get(i);
            if (folder.getPath().equals(folderPath)) {
                return false;
            }
        }
        return true;
    }
    public List<FolderInfo> getFolders(){
        return scanFolders(getContext());
    }

    public Object loadInBackground() {
        return getFolders();
    }
}
