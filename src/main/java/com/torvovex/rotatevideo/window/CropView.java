package com.torvovex.rotatevideo.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be written for real
public class CropView extends View {
    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isEdgePriority() {
        return false;
    }
}
