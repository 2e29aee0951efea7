/*
 * Keeps one Matrix and a zoom factor that is relative to the fitted size. fitImage resets both
 * whenever the bitmap or the view size changes, and the pinch, double-tap and drag handlers only
 * post changes onto that same matrix. A zoom of 1 is always the fitted, centred picture, because
 * reaching 1 goes back through fitImage.
 */
package com.garsatia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed: pinch to scale (1x to 4x), drag to
 * move a zoomed picture, double-tap to zoom in to 2x or back to fit.
 */
public class TouchImageView extends ImageView {

    /**
     * This is the upper bound used by zoomBy's clamp; the lower bound is the fitted size, 1.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * The matrix is built up step by step and handed to the view after each change.
     */
    private Matrix matrix = new Matrix();
    /**
     * The factor over the fitted size. Double-tap and drag both test it against 1.
     */
    private float zoom = 1f;
    /**
     * The last finger position. Each move translates by the difference from it.
     */
    private PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX scale type makes the view draw with setImageMatrix instead of its own scaling.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Focus point as the pivot keeps the spot under the fingers in place while
                // scaling.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed picture goes back to fit. At fit, the picture doubles around the tapped
                // point.
                if (zoom > 1f)
                    fitImage();
                else
                    zoomBy(2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each new bitmap starts fitted and at zoom 1.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view has no size until layout; fitting here covers a bitmap that was set before
        // that.
        fitImage();
    }

    /**
     * Scales the picture to fit the view, centred, and resets the zoom.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // Returns without change until there is both a drawable with a known size and a laid-out
        // view.
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        // The smaller ratio makes the whole picture fit. For example, a 1000x800 view and a
        // 2000x1000 image give min(0.5, 0.8) = 0.5, so the image is drawn at 1000x500 and shifted
        // down by (800-500)/2 = 150.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float x, float y) {
        // The requested zoom is clamped, and the factor is then recomputed to the step that is
        // actually left. For example, zoom 3 times 2 asks for 6, which is clamped to 4, so the
        // matrix scales by 4/3.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        // When the clamp lands on 1, for example 1.2 times 0.5, the picture is refitted rather
        // than scaled. This drops any drag offset.
        if (zoom == 1f) {
            fitImage();
            return;
        }
        // postScale pivots at (x, y) in view coordinates, on top of the current translation.
        matrix.postScale(factor, factor, x, y);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the drag code. isInProgress below then keeps a
        // pinch from also dragging.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // While zoomed the picture follows one finger and a surrounding pager keeps still.
                if (zoom > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on from the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                break;
        }
        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
    }
}
