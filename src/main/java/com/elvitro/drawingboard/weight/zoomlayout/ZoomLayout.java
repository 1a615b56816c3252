package com.elvitro.drawingboard.weight.zoomlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one child. While zoom is allowed it takes every touch: a pinch scales the child around the
 * fingers (1x to 4x) and moving the fingers pans it, kept inside this layout. Otherwise touches go
 * to the child as usual; the child keeps the zoom it was given.
 */
public class ZoomLayout extends FrameLayout {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private boolean allowZoom;
    private float scale = 1f;
    private float lastFocusX;
    private float lastFocusY;
    private final ScaleGestureDetector scaleDetector;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowZoom || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowZoom) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        return true;
    }

    /** Scales by factor around (focusX, focusY) and follows the focus as it moves. */
    private void zoom(float factor, float focusX, float focusY) {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        float ratio = newScale / scale;
        scale = newScale;
        float tx = focusX - (lastFocusX - child.getTranslationX()) * ratio;
        float ty = focusY - (lastFocusY - child.getTranslationY()) * ratio;
        lastFocusX = focusX;
        lastFocusY = focusY;
        child.setPivotX(0);
        child.setPivotY(0);
        child.setScaleX(scale);
        child.setScaleY(scale);
        // The scaled child must still cover this layout.
        child.setTranslationX(Math.max(getWidth() - child.getWidth() * scale, Math.min(0, tx)));
        child.setTranslationY(Math.max(getHeight() - child.getHeight() * scale, Math.min(0, ty)));
    }
}
