/*
 * Keeps two rectangles in view pixels: picture, where the scaled video lies, and window, the crop
 * area inside it. fitPicture recomputes both whenever the video size or the view size changes and
 * resets the window to the whole picture. Touch drags reshape or move the window through
 * CropHandles.move with picture as the bounds, and getCropRect scales the window back to video
 * pixels. Drawing shades the picture outside the window, outlines the window and marks its
 * corners.
 */
package com.torvovex.rotatevideo.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.torvovex.rotatevideo.crop.CropHandleUtil;

/**
 * The crop window drawn over the video's picture. Dragging a corner or an edge resizes it,
 * dragging inside moves it, always within the picture.
 */
public class CropView extends View {
    private final RectF picture = new RectF();
    private final RectF window = new RectF();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The touch size from CropHandleUtil; it also sets the border width, the corner dot radius
     * and, doubled, the smallest side the window may have.
     */
    private final float handleSize;
    private int videoWidth;
    private int videoHeight;
    private CropHandles.CropHandle pressedHandle;
    /**
     * Added to every later touch position, so the point passed to move is the touch shifted by
     * this amount.
     */
    private Pair<Float, Float> handleOffset;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleSize = CropHandleUtil.handleSize(context);
        shadePaint.setColor(Color.argb(150, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(handleSize / 12);
        handlePaint.setColor(Color.WHITE);
    }

    /** Edges win over the centre: an edge can be dragged from inside the window too. */
    public static boolean isEdgePriority() {
        return true;
    }

    /** The video's size in pixels; the window starts as the whole picture. */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fitPicture();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPicture();
    }

    // The picture as the video view shows it: scaled to fit this view, centred
    private void fitPicture() {
        // Waits for both sizes: before the video is prepared or the view is laid out, nothing is
        // computed.
        if (videoWidth == 0 || getWidth() == 0) {
            return;
        }
        // Example: a 1920x1080 video in a 1080x1500 view gives scale min(0.5625, 1.389) = 0.5625,
        // a 1080x607.5 picture, left 0 and top 446.25.
        float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        float left = (getWidth() - videoWidth * scale) / 2;
        float top = (getHeight() - videoHeight * scale) / 2;
        picture.set(left, top, getWidth() - left, getHeight() - top);
        // Any earlier selection is discarded whenever the picture is refitted.
        window.set(picture);
        invalidate();
    }

    /** The crop window in video pixels. */
    public Rect getCropRect() {
        // One factor serves both axes because the picture keeps the video's aspect ratio;
        // continuing the example, 1920/1080 ≈ 1.778, so a window edge 540 px right of picture.left
        // maps to x = 960.
        float scale = videoWidth / picture.width();
        return new Rect(Math.round((window.left - picture.left) * scale), Math.round((window.top - picture.top) * scale),
                Math.round((window.right - picture.left) * scale), Math.round((window.bottom - picture.top) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four bands shade the picture outside the window: full-width above and below it, then the
        // two sides between window.top and window.bottom, so no area is shaded twice.
        canvas.drawRect(picture.left, picture.top, picture.right, window.top, shadePaint);
        canvas.drawRect(picture.left, window.bottom, picture.right, picture.bottom, shadePaint);
        canvas.drawRect(picture.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, picture.right, window.bottom, shadePaint);
        canvas.drawRect(window, borderPaint);
        float radius = handleSize / 4;
        canvas.drawCircle(window.left, window.top, radius, handlePaint);
        canvas.drawCircle(window.right, window.top, radius, handlePaint);
        canvas.drawCircle(window.left, window.bottom, radius, handlePaint);
        canvas.drawCircle(window.right, window.bottom, radius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When no handle is hit, pressedHandle stays null and false is returned, so the
                // view receives no further events of that gesture.
                pressedHandle = CropHandleUtil.hitTestHandle(x, y, window.left, window.top, window.right, window.bottom, handleSize);
                handleOffset = CropHandleUtil.getHandleOffset(pressedHandle, x, y, window.left, window.top, window.right, window.bottom);
                return pressedHandle != null;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle == null) {
                    return false;
                }
                // The window can't shrink below two handle sizes in either direction.
                CropHandles.move(pressedHandle, window, x + handleOffset.first, y + handleOffset.second, picture, 2 * handleSize);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the handle ends the drag; a move without a new down is ignored.
                pressedHandle = null;
                return true;
            default:
                return false;
        }
    }
}
