/*
 * A FrameLayout that clips all of its children to a rounded rectangle covering its full bounds.
 * The corner radius is read once from nextui_radius_extra_large, onSizeChanged rebuilds the clip
 * path through buildRoundedPath, and dispatchDraw applies it around the child drawing.
 */
package com.torlelio.nextui.glass.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quanoro.tvsearch.R;

import unnamed.BiometricPromptFactory;

public final class SheetShapeLayout extends FrameLayout {

    /**
     * Read once at construction; changing the dimension resource later has no effect on an
     * existing layout.
     */
    public final float cornerRadius;
    public final Path clipPath;
    public final RectF clipBounds;

    public SheetShapeLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public SheetShapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cornerRadius = this.getResources().getDimension(R.dimen.nextui_radius_extra_large);
        this.clipPath = new Path();
        this.clipBounds = new RectF();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        canvas.getClass();
        // The canvas state is saved first and restored in finally, so the clip never stays applied
        // on the canvas, even if a child's draw throws.
        int saveCount = canvas.save();
        canvas.clipPath(this.clipPath);

        try {
            super.dispatchDraw(canvas);
        } finally {
            canvas.restoreToCount(saveCount);
        }

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path spans the whole view at its new size and is rebuilt in place, reusing the same
        // Path and RectF.
        this.clipBounds.set(0.0F, 0.0F, (float) w, (float) h);
        BiometricPromptFactory.buildRoundedPath(this.clipBounds, this.cornerRadius, this.clipPath);
    }
}
