/*
 * A touch maps the finger's x position onto the track through moveTo, which keeps both an exact
 * float value and a rounded int. onDraw places the thumb by the float, so it follows the finger
 * smoothly, and shows the int in the bubble. The listener hears onProgressChanged only when the
 * rounded value changes. On lift or cancel it hears onProgressReleased and then onProgressSettled.
 * The constructor fixes the paddings, and onMeasure derives the height from them and the thumb.
 */
package com.torvovex.rotatevideo.compressor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvovex.rotatevideo.R;

/**
 * A seek bar of 0..100 that shows the value in a bubble above the thumb while it is dragged.
 * The track runs between the view's paddings; the paddings leave room for the thumb and the bubble.
 */
public class BubbleSeekbar extends View {

    /**
     * Both values start at 20 and change only through touch, since there is no setter; progress is
     * always Math.round(progressFloat) after a move.
     */
    private int progress = 20;
    private float progressFloat = 20;
    /**
     * True from finger down until up or cancel; it alone decides whether the bubble is drawn.
     */
    private boolean dragging;
    private OnProgressChangedListener listener;

    /**
     * Pixel sizes are fixed at construction from dp, so they follow the device's density.
     */
    private final int trackSize = DeviceUtils.dpToPx(4);
    private final int thumbRadius = DeviceUtils.dpToPx(8);
    private final int bubbleRadius = DeviceUtils.dpToPx(18);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DeviceUtils.spToPx(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Replaces any padding from XML. The side paddings equal bubbleRadius, so the bubble fits
        // at 0 and 100. The top padding is twice bubbleRadius: the bubble centre lands at y =
        // paddingTop - bubbleRadius = bubbleRadius, spanning exactly 0..2*bubbleRadius.
        setPadding(bubbleRadius, 2 * bubbleRadius, bubbleRadius, 0);
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the paddings from the constructor this is 36dp + 16dp + 0 = 52dp in density units;
        // resolveSize still honours an exact or smaller limit from the parent.
        int height = getPaddingTop() + 2 * thumbRadius + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float thumbX() {
        // Example: width 336px, paddings 18px each, track 300px; progressFloat 50 gives 18 + 150 =
        // 168.
        return getPaddingLeft() + progressFloat / 100 * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + thumbRadius;
        float x = thumbX();
        paint.setStrokeWidth(trackSize);
        paint.setColor(0xFFBDBDBD);
        // The grey rest of the track is drawn from the thumb to the right end, and the coloured
        // part from the left end to the thumb, so the two never overlap.
        canvas.drawLine(x, y, getWidth() - getPaddingRight(), y, paint);
        paint.setColor(getResources().getColor(R.color.buttons));
        canvas.drawLine(getPaddingLeft(), y, x, y, paint);
        canvas.drawCircle(x, y, thumbRadius, paint);
        if (dragging) {
            float bubbleY = y - thumbRadius - bubbleRadius;
            canvas.drawCircle(x, bubbleY, bubbleRadius, paint);
            canvas.drawText(String.valueOf(progress), x,
                    bubbleY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops a scrolling parent from taking over the gesture once the drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Redraws without the bubble now that dragging is false.
                invalidate();
                if (listener != null) {
                    // Both calls pass fromUser true and happen on every release, even when the
                    // value did not change during the drag.
                    listener.onProgressReleased(this, progress, progressFloat);
                    listener.onProgressSettled(this, progress, progressFloat, true);
                }
                break;
        }
        // Claiming every event, including ACTION_DOWN, is what makes the later MOVE and UP events
        // of the gesture arrive here.
        return true;
    }

    private void moveTo(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: paddingLeft 18, track 300, x = 93 gives 25; x = -10 gives about -9.3 and is
        // clamped to 0 on the next line.
        float value = (x - getPaddingLeft()) / width * 100;
        value = Math.max(0, Math.min(100, value));
        progressFloat = value;
        // Math.round rounds halves up, so 24.5 becomes 25.
        int newProgress = Math.round(value);
        // Redraws on every move, because the thumb follows the float even when the int is
        // unchanged.
        invalidate();
        if (newProgress != progress) {
            progress = newProgress;
            if (listener != null) {
                listener.onProgressChanged(this, progress, progressFloat, true);
            }
        }
    }

    /**
     * The receiver of value changes during a drag and of the final value on release.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekbar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onProgressReleased(BubbleSeekbar bubbleSeekBar, int progress, float progressFloat);

        void onProgressSettled(BubbleSeekbar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
