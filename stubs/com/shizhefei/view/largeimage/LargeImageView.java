// Stands in for LargeImageView (com.shizhefei.view.largeimage.LargeImageView, a zoomable viewer for
// big pictures): an ImageView that shows a file or a drawable fitted to the view, zooms with two
// fingers between the CriticalScaleValueHook's minimum and maximum and pans when zoomed. Taps and
// long presses still reach the click listeners.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

/**
 * Shows one bitmap, taken from the factory with the display's pixel size, fitted and centred in
 * the view, with pinch zoom held between the hook's limits and drag panning only above the fitted
 * scale. In this stub the whole picture is a single decoded bitmap in an ImageView, unlike the
 * library's view, which decodes the picture in tiles for the current zoom so detail stays sharp.
 */
public class LargeImageView extends ImageView {

    private static final float DEFAULT_MAX_SCALE = 3;
    private static final float DEFAULT_MIN_SCALE = 1;

    private CriticalScaleValueHook criticalScaleValueHook;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final Matrix matrix = new Matrix();
    private int imageWidth;
    private int imageHeight;
    /** 相对适应视图大小时的缩放倍数 */
    private float scale = 1;
    private boolean moved;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(getMinScale(), Math.min(getMaxScale(), scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                moved = true;
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                    moved = true;
                }
                return moved;
            }
        });
    }

    public void setImage(FileBitmapDecoderFactory factory) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        setImageBitmap(factory.decode(metrics.widthPixels, metrics.heightPixels));
        fitImage();
    }

    public void setImage(int drawableRes) {
        setImageResource(drawableRes);
        fitImage();
    }

    public void setCriticalScaleValueHook(CriticalScaleValueHook criticalScaleValueHook) {
        this.criticalScaleValueHook = criticalScaleValueHook;
    }

    private float getMaxScale() {
        return criticalScaleValueHook == null ? DEFAULT_MAX_SCALE
                : criticalScaleValueHook.getMaxScale(this, imageWidth, imageHeight, DEFAULT_MAX_SCALE);
    }

    private float getMinScale() {
        return criticalScaleValueHook == null ? DEFAULT_MIN_SCALE
                : criticalScaleValueHook.getMinScale(this, imageWidth, imageHeight, DEFAULT_MIN_SCALE);
    }

    /**
     * 图片居中并完整显示在视图内
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        scale = 1;
        matrix.reset();
        imageWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        imageHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        if (imageWidth > 0 && imageHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            float fit = Math.min(getWidth() / (float) imageWidth, getHeight() / (float) imageHeight);
            matrix.setScale(fit, fit);
            matrix.postTranslate((getWidth() - imageWidth * fit) / 2, (getHeight() - imageHeight * fit) / 2);
        }
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * 放大后横向拖动留给图片, ViewPager 不翻页
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return scale > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            moved = false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (!moved) {
            return super.onTouchEvent(event);
        }
        // 缩放或拖动过, 这次触摸不再算点击或长按
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /**
     * 调整缩放的上下限
     */
    public interface CriticalScaleValueHook {

        float getMaxScale(LargeImageView view, int imageWidth, int imageHeight, float suggestMaxScale);

        float getMinScale(LargeImageView view, int imageWidth, int imageHeight, float suggestMinScale);
    }
}
