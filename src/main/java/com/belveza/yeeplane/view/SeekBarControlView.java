/*
 * Draws a horizontal trim bar: a track, a centre tick and a marker placed at progress over max.
 * setMax and setCurrentProgress store the value as given and redraw.
 */
package com.belveza.yeeplane.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A trim bar: shows progress 0..max as a marker on a track, with a tick at the middle. Its buttons
 * (ArrangeActionActivity) step it; the frame sender reads the progress from its own thread.
 */
public class SeekBarControlView extends View {
    private int max = 100;
    /**
     * Volatile so the frame sender's thread sees each new progress; the setters call invalidate,
     * so they belong on the UI thread.
     */
    private volatile int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SeekBarControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setCurrentProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getCurrentProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setColor(0xAAFFFFFF);
        canvas.drawRect(0, h * 0.4f, w, h * 0.6f, paint);
        canvas.drawRect(w / 2 - 1, h * 0.2f, w / 2 + 1, h * 0.8f, paint);
        // The marker sits at the fraction progress/max of the width: progress 48 of 64 on a 400 px
        // bar is at 300 px; max 0 puts it in the middle instead of dividing by zero. It is 0.4 of
        // the height wide.
        float x = max > 0 ? w * progress / max : w / 2;
        paint.setColor(0xFFFF9800);
        canvas.drawRect(x - h * 0.2f, 0, x + h * 0.2f, h, paint);
    }
}
