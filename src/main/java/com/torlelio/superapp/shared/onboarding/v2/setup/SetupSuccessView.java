/*
 * Draws a success mark driven by `progress`, which runs from 0 to 1. The mark is started on attach
 * and the animator is cancelled on detach. `onSizeChanged` builds the check outline and stroke
 * width from a radius of 36% of the smaller side. `onDraw` uses the same radius and cuts the check
 * from `pathMeasure` up to the current progress, so the check only appears after a size has been
 * set. When animators are off, or the helper asks to skip them, `progress` jumps straight to 1 and
 * the finished mark is drawn.
 */
package com.torlelio.superapp.shared.onboarding.v2.setup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.quanoro.tvsearch.R;

import unnamed.ContextThemeHelper;
import unnamed.DarkModeHelper;
import unnamed.LifecycleScope;
import unnamed.MathUtils;
import unnamed.MotionInterpolators;
import unnamed.ProgressUpdateListener;

/**
 * Onboarding completion animation: an accent circle grows in with a fading halo around it,
 * followed by a white check path drawn in from start to end.
 */
public final class SetupSuccessView extends View {

    public static final int NO_FLAGS = 0;

    private static final long FABRIC_DURATION_MS = 900L;

    public final Paint fillPaint;

    public final Paint strokePaint;

    public final Path outlinePath = new Path();

    public final Path checkPath = new Path();

    public final PathMeasure pathMeasure = new PathMeasure();

    public float progress;

    public ValueAnimator animator;

    public SetupSuccessView(Context context) {
        this(context, null);
    }

    public SetupSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int accent = ContextThemeHelper.getColor(getContext(),
                LifecycleScope.resolveAttribute(this, R.attr.nextUiAccentColor));
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(accent);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.WHITE);
    }

    public final void startAnimation() {
        // A restart cancels the running animator first, so two animators never run at once.
        if (animator != null) animator.cancel();
        if (ValueAnimator.areAnimatorsEnabled()) {
            DarkModeHelper helper = DarkModeHelper.INSTANCE;
            if (!DarkModeHelper.shouldSkipAnimations()) {
                ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
                a.setDuration(FABRIC_DURATION_MS);

                a.addUpdateListener(new ProgressUpdateListener(this, (byte) 16));
                a.start();
                animator = a;
                return;
            }
        }
        progress = 1f;
        invalidate();
    }

    @Override public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override public final void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override public final void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 200x300 view the radius is 72.
        float r = Math.min(getWidth(), getHeight()) / 2f * 0.72f;

        // The circle grows over the first 55% of the animation, then the halo expands and fades.
        float fillProgress = progress / 0.55f;
        // The circle reaches full size at progress 0.55. Before that the halo has the same radius
        // and is hidden under the opaque circle.
        float eased = MotionInterpolators.pathEasing.getInterpolation(fillProgress > 1f ? 1f : fillProgress);
        float springBack = MathUtils.clamp((progress - 0.55f) / 0.45f, 0f, 1f);
        fillPaint.setAlpha((int) ((1f - 0.5f * springBack) * 70f));
        // The halo grows to about 1.39 times the radius while its alpha falls from 70 to 35.
        canvas.drawCircle(cx, cy, (springBack * 0.38888884f + eased) * r, fillPaint);
        fillPaint.setAlpha(255);
        canvas.drawCircle(cx, cy, r * eased, fillPaint);
        // The check is drawn over the last 60% of the animation.
        float lineProgress = MathUtils.clamp((progress - 0.4f) / 0.6f, 0f, 1f);
        if (lineProgress <= 0f) return;
        // `getSegment` appends to its target, so the path is cleared first to avoid piling up old
        // segments.
        checkPath.rewind();
        pathMeasure.getSegment(
                0f, pathMeasure.getLength() * lineProgress, checkPath,
                true);
        canvas.drawPath(checkPath, strokePaint);
    }

    @Override public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = Math.min(w, h) / 2f * 0.72f;

        outlinePath.rewind();
        // The three check points are offsets from the centre in units of r. With r = 72 they are
        // about (-32, +2), (-7, +26) and (+35, -22).
        outlinePath.moveTo(w / 2f - 0.45f * r, h / 2f + 0.03f * r);
        outlinePath.lineTo(w / 2f - 0.1f * r, h / 2f + 0.36f * r);
        outlinePath.lineTo(w / 2f + 0.48f * r, h / 2f - 0.3f * r);

        pathMeasure.setPath(outlinePath, false);
        // Stroke width scales with the radius, about 10px when r = 72.
        strokePaint.setStrokeWidth(r * 0.14f);
    }
}
