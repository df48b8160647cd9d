/*
 * Holds a video folder's display name and directory path, filled by VideoLoader; FolderAdapter
 * reads the path.
 */
package com.torvovex.rotatevideo.vdeo_lst;

public class FolderInfo {

    private String name;
    private String path;

    public String getName() {
        return this.name;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String str) {
        this.path = str;
    }


}
