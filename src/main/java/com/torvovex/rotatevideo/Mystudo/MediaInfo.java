/*
 * Derives a display name and a title from the file name, where the title drops only the last
 * extension (clip.v2.mp4 gives clip.v2). It then overrides either value with the media store's
 * entry for the row whose data column equals the path, keeping the file-derived value when there
 * is no matching row or a column is null.
 */
package com.torvovex.rotatevideo.Mystudo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/** The display name and title of a media file, as the media store knows them. */
public class MediaInfo {

    public String displayName;
    public String title;

    public MediaInfo(Context context, String path) {
        String fileName = new File(path).getName();
        int dot = fileName.lastIndexOf('.');
        displayName = fileName;
        // Testing dot > 0 keeps a name such as .hidden whole instead of giving an empty title.
        title = dot > 0 ? fileName.substring(0, dot) : fileName;
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            if (cursor.getString(0) != null) {
                displayName = cursor.getString(0);
            }
            if (cursor.getString(1) != null) {
                title = cursor.getString(1);
            }
        }
        cursor.close();
    }
}
