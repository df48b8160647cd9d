package com.torvovex.rotatevideo.trmmer.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torvovex.rotatevideo.trmmer.listener.TrimListener;

// SKELETON: to be written for real
public class K4LVideoTrimmerNew extends FrameLayout {
    public static int outputMode;

    public K4LVideoTrimmerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDuration(int seconds) {
    }

    public void setTotalDuration(int ms) {
    }

    public void setOnTrimVideoListener(TrimListener listener) {
    }

    public void setVideoURI(Uri uri) {
    }

    public void setVideoInformationVisibility(boolean visible) {
    }
}
