package com.torvidex.lic.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image first fits the view and is then zoomed with two fingers (a
 * ScaleGestureDetector, from 1 to MAX_ZOOM times) and moved with one (a translate of the image
 * matrix). An image smaller than the view stays centred; a larger one never shows a gap at its
 * edges. The listener hears of every zoom and move.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    public interface OnTouchImageViewListener {
        void onMove();
    }

    private Matrix matrix = new Matrix();
    private float currentZoom = 1f;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener listener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float zoom = Math.max(1f, Math.min(MAX_ZOOM,
                                currentZoom * detector.getScaleFactor()));
                        float factor = zoom / currentZoom;
                        currentZoom = zoom;
                        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        changed();
                        return true;
                    }
                });
        fitImage();
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the whole image into the view, centred, and resets the zoom to 1. */
    private void fitImage() {
        Drawable d = getDrawable();
        // ImageView's constructor sets the image before this class's fields exist.
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        currentZoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen carries on the drag from where it is.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    changed();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    /** Keeps the image in bounds, shows the new matrix and tells the listener. */
    private void changed() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            matrix.postTranslate(correction(r.left, r.right, getWidth()),
                    correction(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(matrix);
        if (listener != null) {
            listener.onMove();
        }
    }

    /** The shift that centres an image side shorter than the view, or closes a gap at an edge. */
    private static float correction(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /** The image point at the centre of the view, as fractions (0 to 1) of its width and height. */
    public PointF getScrollPosition() {
        RectF r = getZoomedRect();
        return r == null ? null : new PointF(r.centerX(), r.centerY());
    }

    /** The part of the image in view, as fractions (0 to 1) of its width and height. */
    public RectF getZoomedRect() {
        Drawable d = getDrawable();
        Matrix inverse = new Matrix();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || !matrix.invert(inverse)) {
            return null;
        }
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(r);
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        return new RectF(clamp(r.left / dw), clamp(r.top / dh), clamp(r.right / dw),
                clamp(r.bottom / dh));
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }

    /** How many times the fitted image is enlarged: 1 when it fits the view. */
    public float getCurrentZoom() {
        return currentZoom;
    }

    public boolean isZoomed() {
        return currentZoom != 1f;
    }
}
