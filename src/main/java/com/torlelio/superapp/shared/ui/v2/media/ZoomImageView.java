/*
 * Zooms and pans the drawable through one Matrix that it edits and then hands to the view with
 * setImageMatrix. fitToView sets the fit scale (minScale) and a centered transform, and runs on
 * every size change and every setImageDrawable. zoomAt scales about a pivot, clamped between
 * minScale and six times it. Every change to the matrix then runs in the same order: centerImage,
 * setImageMatrix, updateZoomedState. The scale and gesture detectors receive this view and are fed
 * from onTouchEvent, which also stops the parent from intercepting while the image is zoomed or
 * more than one finger is down.
 */
package com.torlelio.superapp.shared.ui.v2.media;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.BottomControlsOffsetListener;
import unnamed.NumberRanges;
import unnamed.BaseImageView;
import unnamed.ScaleListener;
import unnamed.GestureListener;
import unnamed.RepostFormWarningCallback;

/**
 * Image view that zooms and pans its drawable through an image matrix.
 */
public final class ZoomImageView extends BaseImageView {

    public static final int DEFAULT_MODE;

    public BottomControlsOffsetListener zoomChangedListener;
    public RepostFormWarningCallback singleTapListener;
    /**
     * Last zoomed state sent to the listener; only updateZoomedState writes it, so the listener
     * hears only about changes.
     */
    public boolean zoomed;
    public boolean zoomEnabled = true;

    public final Matrix matrix = new Matrix();
    /**
     * Scratch buffer that matrix.getValues fills before each read of the current scale.
     */
    public final float[] matrixValues = new float[9];
    public final RectF imageBounds = new RectF();
    /** Scale at which the drawable fits the view. */
    public float minScale = 1f;

    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    static {
        DEFAULT_MODE = 0;
    }

    public ZoomImageView(Context context) {
        this(context, null, 6);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 4);
    }

    // Bit 2 of the mask drops the attribute set; the default style is always 0.
    public ZoomImageView(Context context, AttributeSet attrs, int defaultsMask) {
        // The context-only constructor passes 6, and 6 & 2 = 2 drops attrs; the two-argument one
        // passes 4, and 4 & 2 = 0 keeps them.
        super(context, (defaultsMask & 2) != 0 ? null : attrs, 0);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this, (byte) 1));
        gestureDetector = new GestureDetector(context, new GestureListener(this, (byte) 2));
        // ImageView applies the image matrix only with the MATRIX scale type, so without this the
        // matrix edits would have no effect.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public final void setOnSingleTap(RepostFormWarningCallback listener) {
        singleTapListener = listener;
    }

    public final RepostFormWarningCallback getOnSingleTap() {
        return singleTapListener;
    }

    public final void setOnZoomChanged(BottomControlsOffsetListener listener) {
        zoomChangedListener = listener;
    }

    public final BottomControlsOffsetListener getOnZoomChanged() {
        return zoomChangedListener;
    }

    /** Recomputes the zoomed state and notifies the zoom listener when it changes. */
    public final void updateZoomedState() {
        // Scaling is always uniform, so MSCALE_X alone gives the scale; with minScale 0.5 the
        // threshold is 0.51, so a scale of 0.505 still counts as unzoomed.
        matrix.getValues(matrixValues);
        // Zoomed once the scale exceeds the fit scale by more than 2%
        final boolean overZoomThreshold = matrixValues[Matrix.MSCALE_X]
            > minScale * 1.02f;
        if (overZoomThreshold != zoomed) {
            zoomed = overZoomThreshold;
            final BottomControlsOffsetListener listener = zoomChangedListener;
            if (listener != null) listener.invoke(Boolean.valueOf(zoomed));
        }
    }

    public final void zoomAt(float scaleFactor, float px, float py) {
        matrix.getValues(matrixValues);
        final float currentScale = matrixValues[Matrix.MSCALE_X];
        final float target = currentScale * scaleFactor;
        // Upper bound is six times the fit scale
        final float constrained = NumberRanges.clamp(
            target,
            minScale,
            minScale * 6f
        );
        // A relative factor is applied because postScale multiplies the current scale. Example:
        // scale 1, minScale 0.5, factor 4 gives target 4, clamped to 3, so relativeScale is 3; the
        // pivot px, py stays fixed on screen.
        final float relativeScale = constrained / currentScale;
        matrix.postScale(relativeScale, relativeScale, px, py);
        // The pivot scale can leave gaps at the edges, so the translation is corrected before the
        // matrix is applied.
        centerImage();
        setImageMatrix(matrix);
        updateZoomedState();
    }

    /**
     * Maps the drawable's intrinsic rect through the matrix and works out a shift on each axis. An
     * image smaller than the view is centered; otherwise a gap at the start or end edge is closed.
     * Example: width 300 in a 400 view with left 20 gives dx = 50 − 20 = 30.
     */
    public final void centerImage() {
        final Drawable drawable = getDrawable();
        // With no drawable the matrix is left unchanged.
        if (drawable == null) return;

        final float imgWidth = drawable.getIntrinsicWidth();
        final float imgHeight = drawable.getIntrinsicHeight();
        imageBounds.set(0, 0, imgWidth, imgHeight);
        matrix.mapRect(imageBounds);

        final float scrollW = getWidth();
        final float scrollH = getHeight();

        float dx = 0;
        float dy = 0;

        if (imageBounds.width() <= scrollW) {
            dx = (scrollW - imageBounds.width()) / 2 - imageBounds.left;
        } else if (imageBounds.left > 0) {
            dx = -imageBounds.left;
        } else if (imageBounds.right < scrollW) {
            dx = scrollW - imageBounds.right;
        }

        if (imageBounds.height() <= scrollH) {
            dy = (scrollH - imageBounds.height()) / 2 - imageBounds.top;
        } else if (imageBounds.top > 0) {
            dy = -imageBounds.top;
        } else if (imageBounds.bottom < scrollH) {
            dy = scrollH - imageBounds.bottom;
        }

        matrix.postTranslate(dx, dy);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refitting on a resize throws away any zoom and pan.
        fitToView();
    }

    public final void fitToView() {
        final Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) return;
        // Drawables without an intrinsic size report it as −1, which would give a negative or
        // invalid fit scale, so minScale and the matrix are kept as they were.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;

        final int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        final int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fit scale = min(vw / iw, vh / ih)
        minScale = Math.min(
            vw / (float) drawable.getIntrinsicWidth(),
            vh / (float) drawable.getIntrinsicHeight()
        );

        // Reset so that earlier pan and zoom do not carry over into the fitted transform.
        matrix.reset();
        matrix.postScale(minScale, minScale);

        // Example: a 400×300 content area and a 200×100 drawable give minScale = min(2, 3) = 2, so
        // the scaled image is 400×200 and ty = paddingTop + 50.
        final float tx = getPaddingLeft() + (vw - drawable.getIntrinsicWidth() * minScale) / 2;
        final float ty = getPaddingTop() + (vh - drawable.getIntrinsicHeight() * minScale) / 2;
        matrix.postTranslate(tx, ty);

        setImageMatrix(matrix);
        updateZoomedState();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);

        if (zoomEnabled) {
            // With zoom disabled, only the scale detector stops getting events; the gesture
            // detector still sees every event.
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (getParent() != null) {
                    // While zoomed, or once a second finger lands, the parent may not take the
                    // gesture, so the drag pans the image instead of scrolling the parent.
                    getParent().requestDisallowInterceptTouchEvent(
                        zoomed || event.getPointerCount() > 1
                    );
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    // Hands interception back to the parent once the gesture ends.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Every event is consumed once a drawable is set, so this view keeps receiving the rest of
        // each gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new drawable resets zoom through this call, which is why setDrawablePreservingZoom
        // calls super instead.
        fitToView();
    }

    /**
     * Sets a new drawable while preserving the existing zoom level.
     */
    public final void setDrawablePreservingZoom(BitmapDrawable newDrawable) {
        final Drawable oldDrawable = getDrawable();
        // When the view is not zoomed or a size is unusable, this falls back to a plain refit.
        if (oldDrawable == null || !zoomed
            || oldDrawable.getIntrinsicWidth() <= 0
            || newDrawable.getIntrinsicWidth() <= 0
            || newDrawable.getIntrinsicHeight() <= 0) {
            setImageDrawable(newDrawable);
            return;
        }

        // Calculate the zoom ratio between old and new drawable
        final float ratio = (float) oldDrawable.getIntrinsicWidth()
            / (float) newDrawable.getIntrinsicWidth();
        super.setImageDrawable(newDrawable);

        final int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        final int vh = getHeight() - getPaddingTop() - getPaddingBottom();

        // minScale is recomputed for the new drawable so the later clamping and the zoom threshold
        // match its size.
        minScale = Math.min(vw / (float) newDrawable.getIntrinsicWidth(),
            vh / (float) newDrawable.getIntrinsicHeight());

        // Scale the existing zoom by the same ratio, then re-center
        matrix.preScale(ratio, ratio);
        centerImage();
        setImageMatrix(matrix);
        updateZoomedState();
    }

    public final void setZoomEnabled(boolean newEnabled) {
        zoomEnabled = newEnabled;
    }

    public final boolean getZoomEnabled() {
        return zoomEnabled;
    }
}
