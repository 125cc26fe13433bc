/*
 * Draws a temperature line chart: a vertical range padded around the readings in `values`, dashed
 * grid lines with unit-aware tick labels, a relative-time caption, a smoothed curve with a
 * gradient fill, and a pill showing the latest value above a highlighted dot. Nothing is drawn
 * until `formatter` is set. Gradient shaders are cached and rebuilt only when the plot bounds or
 * value range change, using `lastValues` as the cache key.
 */
package com.torlelio.superapp.product.devicecare.v2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quanoro.tvsearch.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BottomControlsOffsetListener;
import unnamed.ListFactory;
import unnamed.MathUtils;
import unnamed.ChartRange;
import unnamed.ColorRamp;
import unnamed.ListUtils2;
import unnamed.CollectionUtils;
import unnamed.LifecycleScope;
import unnamed.ColorUtils;
import unnamed.ViewModelDelegates;
import unnamed.TemperatureReading;
import unnamed.TemperatureUnit;
import unnamed.EmptyList;

public final class TemperatureChartView extends View {
    /**
     * Candidate tick spacings in display units, tried in ascending order; the first one at least a
     * third of the displayed range is used.
     */
    public static final float[] scaleSteps = {1.0f, 2.0f, 5.0f, 10.0f, 20.0f};
    public final Paint linePaint;
    public final Paint fillPaint;
    public final Paint dotPaint;
    public final Paint haloPaint;
    public final Paint gridPaint;
    public final Paint axisLabelPaint;
    public final Paint valueLabelPaint;
    public final Path linePath;
    public final Path fillPath;
    public final RectF labelRect;
    public BottomControlsOffsetListener colorMapper;
    public TemperatureReading formatter;
    /**
     * Readings as Numbers, plotted in list order; index i is drawn at x = f + i * xStep.
     */
    public List values;
    public short sampleIntervalMs;
    public int sampleCount;
    /**
     * Cache key [top, bottom, yMin, yMax] for the gradient shaders; it starts empty, so the first
     * multi-point draw always builds them.
     */
    public List lastValues;
    public final float density;

    public TemperatureChartView(Context context) {
        // The mask 6 has bit 2 set, so attrs is replaced by null; the two-argument form passes 4,
        // which leaves attrs in place.
        this(context, null, 6);
    }

    public TemperatureChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 4);
    }

    public TemperatureChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Bit 2 of the mask marks attrs as defaulted
        super(context, (defStyleAttr & 2) != 0 ? null : attrs, 0);
        this.density = getResources().getDisplayMetrics().density;
        int textColor = ViewModelDelegates.resolveThemeColor(getContext(), LifecycleScope.resolveAttr(this, R.attr.colorOnSurface));
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3.0f * this.density);
        this.linePaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.FILL);
        this.fillPaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setStyle(Paint.Style.FILL);
        this.dotPaint = paint3;
        Paint paint4 = new Paint(1);
        paint4.setStyle(Paint.Style.FILL);
        this.haloPaint = paint4;
        Paint paint5 = new Paint(1);
        paint5.setStyle(Paint.Style.STROKE);
        paint5.setStrokeWidth(this.density);
        // The grid uses the theme text color at alpha 38, and axis labels use it at alpha 176.
        paint5.setColor(ColorUtils.withAlpha(textColor, 38));
        float d = 3.0f * this.density;
        paint5.setPathEffect(new DashPathEffect(new float[]{d, d}, 0.0f));
        this.gridPaint = paint5;
        Paint paint6 = new Paint(1);
        paint6.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11.0f);
        paint6.setColor(ColorUtils.withAlpha(textColor, 176));
        paint6.setTypeface(Typeface.create(Typeface.DEFAULT, 500, false));
        this.axisLabelPaint = paint6;
        Paint paint7 = new Paint(1);
        paint7.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12.0f);
        paint7.setTypeface(Typeface.create(Typeface.DEFAULT, 600, false));
        this.valueLabelPaint = paint7;
        this.linePath = new Path();
        this.fillPath = new Path();
        this.labelRect = new RectF();
        EmptyList emptyList = EmptyList.INSTANCE;
        this.lastValues = emptyList;
        this.values = emptyList;
        // By default the x axis spans 59 intervals of 2000 ms.
        this.sampleCount = 60;
        this.sampleIntervalMs = (short) 2000;
        this.colorMapper = new ColorRamp((byte) 16);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n;
        // When the height mode equals the tested constant, the parent's height is used; otherwise
        // the height defaults to 200 dp.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == 1073741824) {
            n = View.MeasureSpec.getSize(heightMeasureSpec);
        } else {
            n = (int) (200.0f * this.density);
        }
        setMeasuredDimension(View.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), n);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        TemperatureReading temperatureReading = this.formatter;
        if (temperatureReading == null) {
            return;
        }
        float f = 4.0f * this.density;
        float measureText = this.axisLabelPaint.measureText("100 °F");
        // `right` is the plot's right edge, leaving room for a label as wide as "100 °F"; `left`
        // is actually the plot bottom and `topGutter2` the plot top, with `f` as the outer
        // padding.
        float right = getWidth() - f - (measureText + 8.0f * this.density);
        float topGutter = 18.0f * this.density;
        float topGutter2 = (f + 30.0f * this.density);
        float left = ((getHeight() - f) - topGutter);
        // Nothing is drawn when the view is too small to hold a plot area.
        if (right <= f || left <= topGutter2) {
            return;
        }
        List list = this.values;
        Iterator it = list.iterator();
        Float minValue;
        if (it.hasNext()) {
            float smallest = ((Number) it.next()).floatValue();
            while (it.hasNext()) {
                smallest = Math.min(smallest, ((Number) it.next()).floatValue());
            }
            minValue = Float.valueOf(smallest);
        } else {
            minValue = null;
        }
        // With no values, the range falls back to 20..40.
        float lo = minValue != null ? minValue.floatValue() : 20.0f;
        Iterator it2 = list.iterator();
        Float maxValue;
        if (it2.hasNext()) {
            float largest = ((Number) it2.next()).floatValue();
            while (it2.hasNext()) {
                largest = Math.max(largest, ((Number) it2.next()).floatValue());
            }
            maxValue = Float.valueOf(largest);
        } else {
            maxValue = null;
        }
        float hi = maxValue != null ? maxValue.floatValue() : 40.0f;
        // The span is at least 4 and is widened by 36%, so a range is never zero. For values
        // 22..24: span 4, mid 23, half 2.72, giving a range of 20.28..25.72.
        float span = Math.max(hi - lo, 4.0f);
        float mid = (hi + lo) / 2.0f;
        float half = span * 1.36f / 2.0f;
        Float yMin = Float.valueOf(mid - half);
        Float yMax = Float.valueOf(mid + half);
        ChartRange insetsListener = new ChartRange(yMin, yMax);
        float min = yMin.floatValue();
        float max = yMax.floatValue();
        TemperatureReading temperatureReading2 = this.formatter;
        TemperatureUnit unit = temperatureReading2 != null ? (TemperatureUnit) temperatureReading2.unit : TemperatureUnit.CELSIUS;
        boolean fahrenheit = unit == TemperatureUnit.FAHRENHEIT;
        double min2 = min;
        // The tick spacing is chosen in the unit shown to the user, so Fahrenheit labels land on
        // round Fahrenheit numbers.
        float lowDisplay = (float) (fahrenheit ? min2 * 1.8d + 32.0d : min2);
        double max2 = max;
        float highDisplay = (float) (fahrenheit ? max2 * 1.8d + 32.0d : max2);
        // Continuing the example in Celsius, rawStep = 5.44 / 3 ≈ 1.81, so step 2 is chosen;
        // anything above 20 falls back to 20.
        float rawStep = (highDisplay - lowDisplay) / 3.0f;
        Float step = null;
        int stepIndex = 0;
        int stepCount = scaleSteps.length;
        while (true) {
            if (stepIndex < stepCount) {
                float candidate = scaleSteps[stepIndex];
                if (candidate >= rawStep) {
                    step = Float.valueOf(candidate);
                    break;
                }
                stepIndex++;
            } else {
                break;
            }
        }
        float step2 = step != null ? step.floatValue() : scaleSteps[4];
        List ticks = new ArrayList();
        // Ticks start at the first multiple of the step at or above the low end, giving 22 and 24
        // in the example. The 0.001 slack keeps a tick lying exactly on the top edge.
        float t = ((float) Math.ceil(lowDisplay / step2)) * step2;
        while (t <= highDisplay + 0.001f) {
            // Fahrenheit ticks are converted back to the stored scale before mapping and
            // formatting.
            ticks.add(Float.valueOf(fahrenheit ? (float) ((((double) t) - 32.0d) / 1.8d) : t));
            t = t + step2;
        }
        // If no multiple of the step falls inside the range, a single line is drawn at yMin.
        List labelValues = ticks.isEmpty() ? ListFactory.singletonList(yMin) : ticks;
        for (Object tick : labelValues) {
            float tickValue = ((Number) tick).floatValue();
            float tickY = mapToY(left, topGutter2, insetsListener, tickValue);
            canvas.drawLine(f, tickY, right, tickY, this.gridPaint);
            // Labels are offset by a third of the text size, which roughly centers them on their
            // grid line.
            canvas.drawText(temperatureReading.format(tickValue, 0), right + (8.0f * this.density), tickY + (this.axisLabelPaint.getTextSize() / 3.0f), this.axisLabelPaint);
        }
        // With the defaults, (60 - 1) * 2000 = 118000 ms. Spans of a minute or more use minute
        // resolution, shorter spans use seconds.
        long spanMs = ((long) (this.sampleCount - 1)) * this.sampleIntervalMs;
        long nowMs = System.currentTimeMillis();
        canvas.drawText(DateUtils.getRelativeTimeSpanString(nowMs - spanMs, nowMs, spanMs < 60000 ? 1000L : 60000L, 262144).toString(), f, getHeight() - f, this.axisLabelPaint);
        if (this.values.isEmpty()) {
            return;
        }
        // The x spacing depends on sampleCount, not on the number of values, so a short list fills
        // only the left part of the plot.
        float xStep = (right - f) / ((float) (this.sampleCount - 1));
        this.linePath.reset();
        int i = 0;
        for (Object item : this.values) {
            int index = i;
            i++;
            if (index < 0) {
                CollectionUtils.throwIndexOverflow();
            }
            float v = ((Number) item).floatValue();
            if (index == 0) {
                this.linePath.moveTo((((float) 0) * xStep) + f, mapToY(left, topGutter2, insetsListener, v));
            } else {
                int prevIdx = index - 1;
                float x0 = (((float) prevIdx) * xStep) + f;
                float x1 = (((float) index) * xStep) + f;
                // Both control points sit at the horizontal midpoint, one at the previous y and
                // one at the current y, which makes each segment leave and enter its points
                // horizontally.
                float cx = (x0 + x1) / 2.0f;
                float prevY = mapToY(left, topGutter2, insetsListener, ((Number) this.values.get(prevIdx)).floatValue());
                this.linePath.cubicTo(cx, prevY, cx, mapToY(left, topGutter2, insetsListener, v), x1, mapToY(left, topGutter2, insetsListener, v));
            }
        }
        // The curve and its fill are drawn only with two or more points; a single value still gets
        // the dot and pill below.
        if (this.values.size() > 1) {
            List key = CollectionUtils.asList(new Float[]{Float.valueOf(topGutter2), Float.valueOf(left), yMin, yMax});
            if (!key.equals(this.lastValues)) {
                this.lastValues = key;
                int[] colors = new int[6];
                for (int i2 = 0; i2 < 6; i2++) {
                    // Six colors are sampled from max down to min, so stop 0 at the plot top
                    // matches the hottest end of the range.
                    float hi3 = max - (max - min) * i2 / 5.0f;
                    colors[i2] = ((Number) this.colorMapper.invoke(hi3)).intValue();
                }
                float[] stops = new float[6];
                int i3 = 0;
                for (int i4 = 0; i4 < 6; i4++) {
                    stops[i3] = ((float) i3) / 5.0f;
                    i3++;
                }
                int[] fillColors = new int[6];
                int i5 = 0;
                for (int i6 = 0; i6 < 6; i6++) {
                    // Fill alpha fades by integer division from top to bottom: 80, 66, 53, 40, 26,
                    // 13.
                    fillColors[i5] = ColorUtils.withAlpha(colors[i5], (((6 - i5) * 80) / 6));
                    i5++;
                }
                this.fillPaint.setShader(new LinearGradient(0.0f, topGutter2, 0.0f, left, fillColors, stops, Shader.TileMode.CLAMP));
                this.linePaint.setShader(new LinearGradient(0.0f, topGutter2, 0.0f, left, colors, stops, Shader.TileMode.CLAMP));
            }
            this.fillPath.reset();
            Path path = this.fillPath;
            path.addPath(this.linePath);
            // The fill closes the curve down to the plot bottom at the last and first x positions.
            path.lineTo((((float) CollectionUtils.getLastIndex(this.values)) * xStep) + f, left);
            path.lineTo((((float) 0) * xStep) + f, left);
            path.close();
            canvas.drawPath(path, this.fillPaint);
            canvas.drawPath(this.linePath, this.linePaint);
        }
        float latest = ((Number) ListUtils2.last(this.values)).floatValue();
        int color = ((Number) this.colorMapper.invoke(latest)).intValue();
        float lx = (((float) CollectionUtils.getLastIndex(this.values)) * xStep) + f;
        float ly = mapToY(left, topGutter2, insetsListener, latest);
        // A halo at alpha 51 with a 9 dp radius sits behind a solid dot with a 4.5 dp radius.
        this.haloPaint.setColor(ColorUtils.withAlpha(color, 51));
        canvas.drawCircle(lx, ly, 9.0f * this.density, this.haloPaint);
        this.dotPaint.setColor(color);
        canvas.drawCircle(lx, ly, 4.5f * this.density, this.dotPaint);
        String str = temperatureReading.format(latest, 1);
        float padX = 10.0f * this.density;
        float w = this.valueLabelPaint.measureText(str) + (2.0f * padX);
        float pillHeight = 24.0f * this.density;
        // cx2 is the pill's right edge. It starts at the dot plus half the pill's width and is
        // clamped so the pill stays between f and 2 dp past the plot's right edge.
        float cx2 = MathUtils.clamp(lx + (w / 2.0f), f + w, (2.0f * this.density) + right);
        // The pill sits 12 dp above the dot, but its top never goes above topGutter2 - 30 dp,
        // which equals f.
        float ty = Math.max(ly - pillHeight - (12.0f * this.density), topGutter2 - (30.0f * this.density));
        RectF rect = this.labelRect;
        rect.set(cx2 - w, ty, cx2, ty + pillHeight);
        int pillColor = ColorUtils.withAlpha(color, 255);
        this.dotPaint.setColor(pillColor);
        canvas.drawRoundRect(rect, pillHeight / 2.0f, pillHeight / 2.0f, this.dotPaint);
        // The text uses -1 when that color's contrast ratio against the pill is at least 4.5, and
        // the other fixed color otherwise.
        this.valueLabelPaint.setColor(ColorUtils.contrastRatio(-1, pillColor) >= 4.5d ? -1 : -14935010);
        // Subtracting half of descent + ascent from the pill's center puts the text's vertical
        // middle on the pill's center line.
        canvas.drawText(str, rect.left + padX, rect.centerY() - (((this.valueLabelPaint.descent() + this.valueLabelPaint.ascent()) / 2.0f)), this.valueLabelPaint);
    }

    // Maps a temperature inside the range onto the vertical span from bottom to top
    public static final float mapToY(float bottom, float top, ChartRange range, float value) {
        // For a range of 20..30 with bottom 200 and top 100, a value of 25 maps to 200 - 0.5 * 100
        // = 150. The range must not be empty; in onDraw its width is always at least 5.44.
        Object rangeMin = range.min;
        return bottom - (value - ((Number) rangeMin).floatValue()) / (((Number) range.max).floatValue() - ((Number) rangeMin).floatValue())
                * (bottom - top);
    }
}
