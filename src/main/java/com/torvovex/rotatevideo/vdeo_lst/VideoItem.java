/*
 * Holds one video row's name, path and size text; each is set by the caller and stays null until
 * then.
 */
package com.torvovex.rotatevideo.vdeo_lst;

public class VideoItem {

    private String name;
    private String path;
    /**
     * Already formatted text rather than a byte count, so it can't be compared or summed as a
     * number.
     */
    private String size;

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

    /** The file size as display text. */
    public String getSize() {
        return this.size;
    }

    public void setSize(String str) {
        this.size = str;
    }
}
