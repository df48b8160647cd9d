package com.torvovex.rotatevideo.vdeo_lst;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoLoader extends AsyncTaskLoader {

    static Context context;
    private static List<FolderInfo> scanFolders(Context paramContext) {
        ArrayList localArrayList = new ArrayList();
        ArrayList<String> videoPaths = VideoScanner.queryVideoPaths(context);
        for (int i = 0; i < videoPaths.size(); i++)
        {
            File localFile = new File(videoPaths.get(i));
            FolderInfo localFolderInfo = new FolderInfo();
            localFolderInfo.setName(localFile.getParentFile().getName());
            localFolderInfo.setPath(localFile.getParentFile().getPath());
            if (isUniqueFolder(localFolderInfo.getPath(), localArrayList)) {
                localArrayList.add(localFolderInfo);
            }
        }
        return localArrayList;
    }

    public VideoLoader(Context context) {
        super(context);
        this.context = context;
    }

    public static boolean isUniqueFolder(String folderPath, List<FolderInfo> paramList){
        for (int i = 0; i < paramList.size(); i++)
        {
            FolderInfo localFolderInfo = paramList.get(i);
            if (localFolderInfo.getPath().equals(folderPath)) {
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
