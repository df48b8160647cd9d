package com.torvovex.rotatevideo.window;

import android.graphics.RectF;

/** The handles of the crop window, and how dragging one moves the window's edges. */
public class CropHandles {
    public enum CropHandle {
        TOP_LEFT(true, true, false, false),
        TOP_RIGHT(false, true, true, false),
        BOTTOM_LEFT(true, false, false, true),
        BOTTOM_RIGHT(false, false, true, true),
        LEFT(true, false, false, false),
        TOP(false, true, false, false),
        RIGHT(false, false, true, false),
        BOTTOM(false, false, false, true),
        CENTER(false, false, false, false);

        // the edges of the window the handle moves
        final boolean left, top, right, bottom;

        CropHandle(boolean left, boolean top, boolean right, boolean bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Brings the handle's reference point (a corner, an edge or the centre) to (x, y): its edges
     * move, or the whole window for the centre, keeping the window within bounds and at least
     * minSize wide and high.
     */
    public static void move(CropHandle handle, RectF window, float x, float y, RectF bounds, float minSize) {
        if (handle == CropHandle.CENTER) {
            window.offset(clamp(x - window.centerX(), bounds.left - window.left, bounds.right - window.right),
                    clamp(y - window.centerY(), bounds.top - window.top, bounds.bottom - window.bottom));
            return;
        }
        if (handle.left) {
            window.left = clamp(x, bounds.left, window.right - minSize);
        }
        if (handle.top) {
            window.top = clamp(y, bounds.top, window.bottom - minSize);
        }
        if (handle.right) {
            window.right = clamp(x, window.left + minSize, bounds.right);
        }
        if (handle.bottom) {
            window.bottom = clamp(y, window.top + minSize, bounds.bottom);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
