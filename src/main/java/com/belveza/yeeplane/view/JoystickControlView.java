/*
 * Draws a stick and keeps its knob as pixel coordinates, which callers read back as scaled values.
 * Touches move the knob through move(), which clamps, redraws via postInvalidate and notifies the
 * listener; release also goes through move(), so the listener hears the spring-back too. The rest
 * position depends on direction, canReset and defaultPosition together; reset() and onSizeChanged
 * use it, the latter so the knob starts at rest once the size is known.
 */
package com.belveza.yeeplane.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on-screen stick. Its knob position is kept in pixels inside the view (0..width, 0..height)
 * and read as values: getXValue(min, max) is min at the left edge and max at the right,
 * getYValue(min, max) max at the top and min at the bottom.
 *
 * A direction stick (setDirection(true), the default) springs back to the centre when released.
 * The throttle stick (setDirection(false)) springs back only sideways; its height stays where it
 * was left, unless setCanReset(true) (height hold) makes it spring back to the centre too.
 * setDefaultPosition(2) makes such a stick rest at the bottom (throttle off); reset() puts the
 * stick at its rest, without telling the listener.
 *
 * move() may be called from any thread: the arrangement runs its steps on its own thread, and the
 * frame sender reads the values on another.
 */
public class JoystickControlView extends View {
    public interface OnMoveChangeListener {
        void onMoveChange(float positionX, float positionY);
    }

    /** A finger is on the stick. */
    public boolean isTouch;

    /**
     * Volatile because move() and the frame sender's reads may run on threads other than the UI
     * thread.
     */
    private volatile float positionX, positionY;
    private boolean direction = true;
    private boolean canReset;
    private boolean canTouch = true;
    private int defaultPosition = 1;
    private OnMoveChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JoystickControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }

    public void setOnMoveChangeListener(OnMoveChangeListener listener) {
        this.listener = listener;
    }

    public int getXValue(int min, int max) {
        // Before layout (width 0) the stick reads as centred. Example: knob at 150 of 200 px with
        // min 0 and max 255 gives 0 + 255 * 0.75 = 191.25, rounded to 191.
        float part = getWidth() > 0 ? positionX / getWidth() : 0.5f;
        return Math.round(min + (max - min) * part);
    }

    public int getYValue(int min, int max) {
        // Y is inverted so that up reads larger: a knob at 50 of 200 px gives part 0.75, which is
        // 191 for 0..255; the bottom edge gives min.
        float part = getHeight() > 0 ? 1 - positionY / getHeight() : 0.5f;
        return Math.round(min + (max - min) * part);
    }

    /** Puts the knob at (x, y) pixels, kept inside the view, and tells the listener. */
    public void move(float x, float y) {
        // Clamped to the view, so a finger dragged outside leaves the knob on the edge and the
        // values stay within min..max.
        positionX = Math.max(0, Math.min(getWidth(), x));
        positionY = Math.max(0, Math.min(getHeight(), y));
        postInvalidate();
        if (listener != null) {
            listener.onMoveChange(positionX, positionY);
        }
    }

    public float getCenterX() {
        return getWidth() / 2f;
    }

    public float getCenterY() {
        return getHeight() / 2f;
    }

    public float getPositionX() {
        return positionX;
    }

    public void reset() {
        positionX = getCenterX();
        // Only a throttle stick (direction false) without height hold and with default position 2
        // rests at the bottom; every other combination rests at the centre.
        positionY = direction || canReset || defaultPosition != 2 ? getCenterY() : getHeight();
        postInvalidate();
    }

    public void setCanReset(boolean canReset) {
        this.canReset = canReset;
    }

    /** 1: rests at the centre; 2: rests at the bottom (throttle). Puts the stick at its rest. */
    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
        reset();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isTouch = true;
                move(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                // Sideways always re-centres, and height is kept only on a throttle stick without
                // height hold; release ignores defaultPosition and, unlike reset, tells the
                // listener.
                move(getCenterX(), direction || canReset ? getCenterY() : positionY);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sized from the smaller side so the round base fits; the knob is a third of that radius,
        // drawn at positionX and positionY.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x55000000);
        canvas.drawCircle(getCenterX(), getCenterY(), radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 25);
        paint.setColor(0xAAFFFFFF);
        canvas.drawCircle(getCenterX(), getCenterY(), radius - radius / 25, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF1565C0);
        canvas.drawCircle(positionX, positionY, radius / 3, paint);
    }
}
