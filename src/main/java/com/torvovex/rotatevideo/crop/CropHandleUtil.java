/*
 * Static helpers for dragging a crop rectangle. They give the handle touch size in pixels, decide
 * which handle a touch point hits, and compute the offset from the touch to that handle's
 * reference point. Hit-testing checks corners first, then edges and the interior. Whether the
 * interior or the edges win is set by CropView.isEdgePriority.
 */
package com.torvovex.rotatevideo.crop;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import com.torvovex.rotatevideo.window.CropHandles;
import com.torvovex.rotatevideo.window.CropView;

public final class CropHandleUtil {
    public static float handleSize(Context context){
        // Converts 24 dp to pixels for the current screen, so a density of 3.0 gives 72 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, context.getResources().getDisplayMetrics());
    }
    // Offset from the touch point to the reference point of the pressed handle
    public static Pair<Float, Float> getHandleOffset(CropHandles.CropHandle cropHandle, float x, float y, float left, float top, float right, float bottom) {
        // A touch that missed every handle gives no offset.
        if (cropHandle == null) {
            return null;
        }
        // Starts at 0 because the TOP and BOTTOM cases never set it. offsetY is assigned in every
        // branch.
        float offsetX = 0.0f;
        float offsetY;
        switch (cropHandle) {
            // The offset is the reference point minus the touch, so the touch plus the offset
            // gives the reference point. For example, a corner at (100, 200) touched at (110, 205)
            // gives (-10, -5).
            case TOP_LEFT:
                offsetX = left - x;
                offsetY = top - y;
                break;
            case TOP_RIGHT:
                offsetX = right - x;
                offsetY = top - y;
                break;
            case BOTTOM_LEFT:
                offsetX = left - x;
                offsetY = bottom - y;
                break;
            case BOTTOM_RIGHT:
                offsetX = right - x;
                offsetY = bottom - y;
                break;
            case LEFT:
                offsetX = left - x;
                offsetY = 0.0f;
                break;
            case TOP:
                offsetY = top - y;
                break;
            case RIGHT:
                offsetX = right - x;
                offsetY = 0.0f;
                break;
            case BOTTOM:
                offsetY = bottom - y;
                break;
            case CENTER:
                // The reference for CENTER is the midpoint of the rectangle.
                offsetX = ((right + left) / 2.0f) - x;
                offsetY = ((top + bottom) / 2.0f) - y;
                break;
            default:
                offsetY = 0.0f;
                break;
        }
        return new Pair<>(offsetX, offsetY);
    }
    // Corners win first; the center wins before or after the edges depending on the crop view mode
    public static CropHandles.CropHandle hitTestHandle(float x, float y, float left, float top, float right, float bottom, float radius) {
        if (CropHandleUtil.isNearCorner(x, y, left, top, radius)) {
            return CropHandles.CropHandle.TOP_LEFT;
        }
        if (CropHandleUtil.isNearCorner(x, y, right, top, radius)) {
            return CropHandles.CropHandle.TOP_RIGHT;
        }
        if (CropHandleUtil.isNearCorner(x, y, left, bottom, radius)) {
            return CropHandles.CropHandle.BOTTOM_LEFT;
        }
        if (CropHandleUtil.isNearCorner(x, y, right, bottom, radius)) {
            return CropHandles.CropHandle.BOTTOM_RIGHT;
        }
        if (CropHandleUtil.isInsideRect(x, y, left, top, right, bottom) && CropHandleUtil.isCropFree()) {
            return CropHandles.CropHandle.CENTER;
        }
        if (CropHandleUtil.isOnHorizontalEdge(x, y, left, right, top, radius)) {
            return CropHandles.CropHandle.TOP;
        }
        if (CropHandleUtil.isOnHorizontalEdge(x, y, left, right, bottom, radius)) {
            return CropHandles.CropHandle.BOTTOM;
        }
        if (CropHandleUtil.isOnVerticalEdge(x, y, left, top, bottom, radius)) {
            return CropHandles.CropHandle.LEFT;
        }
        if (CropHandleUtil.isOnVerticalEdge(x, y, right, top, bottom, radius)) {
            return CropHandles.CropHandle.RIGHT;
        }
        if (CropHandleUtil.isInsideRect(x, y, left, top, right, bottom) && !CropHandleUtil.isCropFree()) {
            return CropHandles.CropHandle.CENTER;
        }
        return null;
    }
    private static boolean isCropFree(){
        // Edge priority off means the interior is tested before the edges.
        return !CropView.isEdgePriority();
    }
    private static boolean isNearCorner(float x, float y, float handleX, float handleY, float radius) {
        // Tests a square of side 2*radius around the point, not a circle.
        if (Math.abs(x - handleX) <= radius && Math.abs(y - handleY) <= radius) {
            return true;
        }
        return false;
    }
    private static boolean isOnHorizontalEdge(float x, float y, float edgeLeft, float edgeRight, float edgeY, float radius) {
        // x must lie strictly between the ends. Touches near the ends have already been taken by
        // the corner tests.
        if (x > edgeLeft && x < edgeRight && Math.abs(y - edgeY) <= radius) {
            return true;
        }
        return false;
    }
    private static boolean isOnVerticalEdge(float x, float y, float edgeX, float edgeTop, float edgeBottom, float radius) {
        if (Math.abs(x - edgeX) <= radius && y > edgeTop && y < edgeBottom) {
            return true;
        }
        return false;
    }
    private static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom) {
        // The inequalities are strict, so a point exactly on the border does not count as inside.
        if (x > left && x < right && y > top && y < bottom) {
            return true;
        }
        return false;
    }
}
