package com.torvovex.rotatevideo.compressor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: to be written for real
public class BubbleSeekbar extends View {
    public BubbleSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return 0;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekbar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onProgressReleased(BubbleSeekbar bubbleSeekBar, int progress, float progressFloat);

        void onProgressSettled(BubbleSeekbar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
