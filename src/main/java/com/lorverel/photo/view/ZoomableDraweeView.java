/*
 * Draws the SimpleDraweeView through one Matrix that pinch, double-tap and drag gestures edit,
 * with the zoom level tracked separately in scale. Every touch event goes to both a scale detector
 * and a gesture detector. Pinches and double taps end in zoomBy and drags in a translation, and
 * each then calls keepInside to pull the picture back over the view and invalidate. onDraw applies
 * the matrix to the canvas only around the drawee's own drawing, so a reset matrix shows the
 * picture as laid out.
 */
package com.lorverel.photo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可缩放的图片：双指缩放，双击放大或还原，放大后可拖动。A single tap counts as a click.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    /**
     * Upper bound of scale. zoomBy keeps scale between 1 and this value, so the picture is never
     * drawn smaller than the view.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    /**
     * Cumulative zoom held by matrix. It must change together with matrix, as zoomBy and reset do,
     * because the double-tap and drag handlers read it instead of the matrix.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous scale event, so zoomBy
                // multiplies it onto the current scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 goes back to the unscaled picture. At 1, the tap point becomes
                // the focus of a 2x zoom.
                if (scale > 1f) {
                    reset();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, so this listener leaves the scroll unhandled.
                if (scale <= 1f) {
                    return false;
                }
                matrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }
        });
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the resulting scale, then turns it back into the factor actually applied. At
        // scale 3 a factor of 2 gives target 4 and applies 4/3; at scale 1 any shrinking factor
        // applies 1.
        float target = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
        factor = target / scale;
        scale = target;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInside();
    }

    public void reset() {
        scale = 1f;
        matrix.reset();
        invalidate();
    }

    /**
     * Keeps the zoomed picture covering the view, with no empty edge dragged in.
     */
    private void keepInside() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // These are the view's own bounds after the transform. While scale is at least 1 this rect
        // is at least as large as the view, so at most one side per axis can show a gap.
        matrix.mapRect(rect);
        // A gap on the left moves the rect left by rect.left, and a gap on the right moves it
        // right. For example, a 1000 px view at 2x mapped to left 50 gives dx -50.
        float dx = rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
        float dy = rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event so the detectors keep receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restoreToCount keep the matrix from applying to anything drawn on this canvas
        // after the drawee.
        int count = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
