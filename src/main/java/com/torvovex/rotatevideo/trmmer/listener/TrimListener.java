package com.torvovex.rotatevideo.trmmer.listener;

import android.net.Uri;

/** What the trimmer view reports while it cuts a video. */
public interface TrimListener {
    void showLoading();

    /** The cut file; {@code uri.toString()} is its path. */
    void onTrimSuccess(Uri uri);

    void onTrimError(String message);
}
