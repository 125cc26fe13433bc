/*
 * Plots a list of numbers as a smoothed line over a filled area, with four grid lines and a dot on
 * the last value. onDraw takes the value range from cachedMin and cachedMax when set, otherwise
 * from the data. It then maps each index and value to pixels with xAt and yAt inside an 8 dp
 * inset. Gradient shaders are cached against a key list and rebuilt only when that key changes.
 * Fewer than two values draw the grid alone.
 */
package com.torlelio.superapp.product.devicecare.v2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.quanoro.tvsearch.R;

import java.util.Iterator;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ColorUtils;
import unnamed.EmptyList;
import unnamed.LifecycleScope;
import unnamed.ListUtils2;
import unnamed.Unreachable;
import unnamed.ViewModelDelegates;

/**
 * Sparkline: smooth cubic line with a highlighted head dot,
 * a gradient area fill, and a faint grid.
 */
public final class SparklineView extends View {
    public SparklineView(Context context) {
        this(context, null, 6);
    }

    public SparklineView(Context context, AttributeSet attrs) {
        this(context, attrs, 4);
    }

    public SparklineView(Context context, AttributeSet attrs, int i) {
        // Bit 2 of i discards attrs, as in the other views.
        super(context, (i & 2) != 0 ? null : attrs, 0);
        this.density = getResources().getDisplayMetrics().density;

        Paint linePaint = new Paint(1);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(2.5f * density);
        this.linePaint = linePaint;

        Paint fillPaint = new Paint(1);
        fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint = fillPaint;

        Paint dotPaint = new Paint(1);
        dotPaint.setStyle(Paint.Style.FILL);
        this.dotPaint = dotPaint;

        Paint haloPaint = new Paint(1);
        haloPaint.setStyle(Paint.Style.STROKE);
        haloPaint.setStrokeWidth(3.0f * density);
        this.haloPaint = haloPaint;

        Paint gridPaint = new Paint(1);
        gridPaint.setStrokeWidth(density);
        int onSurface = ViewModelDelegates.resolveColor(getContext(), LifecycleScope.resolveAttr(this, R.attr.colorOnSurface));
        // Grid lines use colorOnSurface with alpha 31 out of 255, so they stay faint.
        gridPaint.setColor(ColorUtils.withAlpha(onSurface, 31));
        this.gridPaint = gridPaint;

        this.linePath = new Path();
        this.fillPath = new Path();

        this.values = EmptyList.INSTANCE;
        // The accent color is resolved once from colorPrimary and drives the line, fill, dot and
        // halo.
        this.accentColor = ViewModelDelegates.resolveColor(getContext(), LifecycleScope.resolveAttr(this, R.attr.colorPrimary));
        this.lastColors = EmptyList.INSTANCE;
    }

    public static final float xAt(float pad, float right, SparklineView sparklineView, int index) {
        // Spreads indexes evenly from pad to right over size - 1 gaps; with pad 8, right 92 and
        // three values, index 1 lands at 50. It needs at least two values, which onDraw checks
        // before calling it.
        return pad + (((float) index) * (right - pad)) / ((float) (sparklineView.values.size() - 1));
    }

    public static final float yAt(float bottom, float pad, float min, float max, float v) {
        // The value is normalized into the range and clamped to [0, 1], then mapped so min lands
        // at bottom and max at pad, since y grows downward. Bottom 88, pad 8, range 0 to 10 and
        // value 5 give 48; values outside the range stick to the edges.
        float t = (v - min) / (max - min);
        float clamped = t < 0f ? 0f : Math.min(t, 1f);
        return bottom - clamped * (bottom - pad);
    }

    public final float density;
    /**
     * When non-null, cachedMin and cachedMax fix the plotted range instead of the data's own
     * minimum and maximum.
     */
    public Float cachedMin;
    public Float cachedMax;
    public List values;

    /**
     * Key of pad, bottom and accent color from the last shader build.
     */
    public List lastColors;

    public final Paint fillPaint;
    public final Paint dotPaint;
    public final Paint gridPaint;
    public final Paint haloPaint;
    public final Paint linePaint;

    public final Path linePath;

    public final Path fillPath;

    public int accentColor;

    @Override
    public final void onDraw(Canvas canvas) {
        int i = 0;
        float pad = 8f * this.density;
        float height = getHeight() - pad;
        // Here height and width hold the bottom and right edges of the plot area, each inset by
        // pad.
        float width = getWidth() - pad;
        while (i < 4) {
            // Draws four lines, at pad and at thirds of the way down to the bottom edge, even when
            // there is no data.
            float py = pad + ((i * (height - pad)) / 3.0f);
            canvas.drawLine(pad, py, width, py, this.gridPaint);
            i++;
        }
        // Needs at least two points for xAt and a right edge past pad.
        if (this.values.size() < 2 || width <= pad) {
            return;
        }
        Float fixedMin = this.cachedMin;
        float lo;
        if (fixedMin != null) {
            lo = fixedMin;
        } else {
            Iterator iterator = this.values.iterator();
            if (!iterator.hasNext()) {
                Unreachable.fail();
                return;
            }
            float minValue = ((Number) iterator.next()).floatValue();
            while (iterator.hasNext()) {
                minValue = Math.min(minValue, ((Number) iterator.next()).floatValue());
            }
            lo = minValue;
        }
        Float fixedMax = this.cachedMax;
        float hi;
        if (fixedMax != null) {
            hi = fixedMax;
        } else {
            Iterator iterator = this.values.iterator();
            if (!iterator.hasNext()) {
                Unreachable.fail();
                return;
            }
            float maxValue = ((Number) iterator.next()).floatValue();
            while (iterator.hasNext()) {
                maxValue = Math.max(maxValue, ((Number) iterator.next()).floatValue());
            }
            hi = maxValue;
        }
        // A range narrower than 1 is widened by 1 each way, so a flat series of 5s plots between 4
        // and 6 at mid height and yAt never divides by zero.
        if (hi - lo < 1.0f) {
            lo -= 1.0f;
            hi += 1.0f;
        }
        this.linePath.reset();
        this.fillPath.reset();
        Iterator iterator = this.values.iterator();
        int i2 = 0;
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            int index = i2 + 1;
            if (i2 < 0) {
                CollectionUtils.throwIndexOverflow();
                throw null;
            }
            float v = ((Number) obj).floatValue();
            if (i2 == 0) {
                this.linePath.moveTo(xAt(pad, width, this, 0), yAt(height, pad, lo, hi, v));
            } else {
                int prev = i2 - 1;
                // Control points at the horizontal midpoint give a smooth step between samples.
                float mid = (xAt(pad, width, this, prev) + xAt(pad, width, this, i2)) / 2.0f;
                // Both control points sit at the midpoint x, the first at the previous y and the
                // second at the current y. The curve therefore leaves and enters each sample flat
                // and stays between the two sample heights.
                this.linePath.cubicTo(mid, yAt(height, pad, lo, hi, ((Number) this.values.get(prev)).floatValue()), mid, yAt(height, pad, lo, hi, v), xAt(pad, width, this, i2), yAt(height, pad, lo, hi, v));
            }
            i2 = index;
        }
        // The fill copies the line, drops to the bottom at the last x, returns along the bottom to
        // the first x and closes, covering the area under the curve.
        this.fillPath.addPath(this.linePath);
        this.fillPath.lineTo(xAt(pad, width, this, CollectionUtils.lastIndex(this.values)), height);
        this.fillPath.lineTo(xAt(pad, width, this, 0), height);
        this.fillPath.close();
        // Shaders are rebuilt only when bounds or color change.
        List colors = CollectionUtils.listOf(Float.valueOf(pad), Float.valueOf(height), Integer.valueOf(this.accentColor), Integer.valueOf(this.accentColor));
        // Shaders are rebuilt only when pad, bottom or the accent color changes. The line gradient
        // uses the accent at both ends, while the fill fades from alpha 85 at the top to 5 at the
        // bottom.
        if (!colors.equals(this.lastColors)) {
            this.lastColors = colors;
            this.linePaint.setShader(new LinearGradient(0.0f, pad, 0.0f, height, this.accentColor, this.accentColor, Shader.TileMode.CLAMP));
            this.fillPaint.setShader(new LinearGradient(0.0f, pad, 0.0f, height, ColorUtils.withAlpha(this.accentColor, 85), ColorUtils.withAlpha(this.accentColor, 5), Shader.TileMode.CLAMP));
        }
        // The fill is drawn before the line so the line sits on top.
        canvas.drawPath(this.fillPath, this.fillPaint);
        canvas.drawPath(this.linePath, this.linePaint);
        float lastV = ((Number) ListUtils2.last(this.values)).floatValue();
        this.dotPaint.setColor(this.accentColor);
        this.haloPaint.setColor(ColorUtils.withAlpha(this.accentColor, 85));
        // The head dot is a 3.5 dp filled circle at the last value, ringed by a 6.5 dp stroked
        // halo in the translucent accent.
        canvas.drawCircle(xAt(pad, width, this, CollectionUtils.lastIndex(this.values)), yAt(height, pad, lo, hi, lastV), 3.5f * this.density, this.dotPaint);
        canvas.drawCircle(xAt(pad, width, this, CollectionUtils.lastIndex(this.values)), yAt(height, pad, lo, hi, lastV), 6.5f * this.density, this.haloPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        // An exact height is kept, and any other mode gets 96 dp, not limited by an AT_MOST size.
        // Width resolves from the suggested minimum against its spec.
        if (MeasureSpec.getMode(heightMeasureSpec) == 1073741824) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = (int) (96.0f * this.density);
        }
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

}
