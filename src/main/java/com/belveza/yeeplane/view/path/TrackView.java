/*
 * Records a drawn path and then plays it back as a moving point for the frame sender. Touch events
 * fill points and the drawn Path; on release the follow task, posted every STEP_MS on the UI
 * thread, advances followIndex until it passes the end and then clears everything. The points
 * monitor is shared by touch handling, playback, drawing and getCurrentTouchPoint, which runs on
 * the frame sender's thread.
 */
package com.belveza.yeeplane.view.path;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Path control pad. A finger draws a path; while the finger is down the current point is the
 * finger, and once it is lifted the drawn path is followed from its start, speedLevel points every
 * STEP_MS, then cleared. isMove() is true while the path is touched or followed.
 * getCurrentTouchPoint() gives the current point from the centre, x right and y up, each -1..1.
 * The frame sender reads it from its own thread.
 */
public class TrackView extends View {
    public static final long STEP_MS = 50;

    /**
     * Its monitor also guards path, followIndex and the flag changes, since getCurrentTouchPoint
     * reads them off the UI thread.
     */
    private final List<PointF> points = new ArrayList<>();
    private volatile boolean touching, following;
    private int followIndex;
    private int speedLevel = 1;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            synchronized (points) {
                // Example: 40 points at speed level 3 reach index 39 on the 13th step (650 ms
                // after release), and the 14th step passes the end and clears the path.
                followIndex += speedLevel;
                // Past the end the task stops by not posting itself again, and the emptied list
                // makes getCurrentTouchPoint return the origin.
                if (followIndex >= points.size()) {
                    following = false;
                    points.clear();
                    path.reset();
                } else {
                    postDelayed(this, STEP_MS);
                }
            }
            invalidate();
        }
    };

    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xFFFF9800);
    }

    public boolean isMove() {
        return touching || following;
    }

    public PointF getCurrentTouchPoint() {
        PointF point = new PointF();
        synchronized (points) {
            if (points.isEmpty()) {
                return point;
            }
            // While touching, the point is the newest one; while following it is the one at
            // followIndex, capped at the last point.
            PointF p = touching ? points.get(points.size() - 1) : points.get(Math.min(followIndex, points.size() - 1));
            float halfW = getWidth() / 2f, halfH = getHeight() / 2f;
            // Measured from the centre and scaled by half the size: on a 400 x 300 view, a point
            // at (300, 75) gives x (300 - 200) / 200 = 0.5 and y (150 - 75) / 150 = 0.5; points
            // outside the view clamp to ±1.
            point.x = Math.max(-1, Math.min(1, (p.x - halfW) / halfW));
            point.y = Math.max(-1, Math.min(1, (halfH - p.y) / halfH));
        }
        return point;
    }

    /** Points of the drawn path passed per step while following it (1 is the slowest). */
    public void setSpeedLevel(int level) {
        speedLevel = level;
    }

    /** Stops following and clears the path. */
    public void reset() {
        removeCallbacks(follow);
        synchronized (points) {
            touching = false;
            following = false;
            points.clear();
            path.reset();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        synchronized (points) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch abandons any playback in progress and starts a fresh path from
                    // this point.
                    removeCallbacks(follow);
                    following = false;
                    points.clear();
                    path.reset();
                    path.moveTo(x, y);
                    points.add(new PointF(x, y));
                    touching = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    points.add(new PointF(x, y));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    // Playback starts at the first point, and its first step runs STEP_MS after
                    // release; a new touch or reset() before then cancels it.
                    followIndex = 0;
                    following = true;
                    postDelayed(follow, STEP_MS);
                    break;
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (points) {
            canvas.drawPath(path, paint);
            if (!points.isEmpty()) {
                PointF p = touching ? points.get(points.size() - 1) : points.get(Math.min(followIndex, points.size() - 1));
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
    }
}
