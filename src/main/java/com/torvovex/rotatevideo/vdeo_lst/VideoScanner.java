/*
 * Asks MediaStore for the file path of every external video and returns the paths without
 * duplicates; VideoLoader builds the folder list from them and FolderAdapter counts each folder's
 * videos from them.
 */
package com.torvovex.rotatevideo.vdeo_lst;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;

public class VideoScanner {
    public static ArrayList<String> queryVideoPaths(Context context)
    {
        Cursor cursor;
        // Duplicate paths are dropped here, and the returned list has no set order.
        HashSet videoPaths = new HashSet();
        cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME}, null, null, null);
        try {
            // A null or empty cursor ends in the catch and gives an empty list; any other read
            // failure returns the paths gathered so far.
            cursor.moveToFirst();
            do {
                videoPaths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));

            } while (cursor.moveToNext());

        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new ArrayList<String>(videoPaths);
    }
}
