package app.animation;

import android.view.animation.Interpolator;

/**
 * An interpolator that steps through evenly spaced values over the
 * {@code 0.0 <= x <= 1.0} range, blending between the two values around
 * the input.
 *
 * <p>The step size is {@code 1.0f / (values.length - 1)}.
 */
public abstract class KeyframeInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    /**
     * Constructs the base interpolator with the given keyframe values.
     *
     * @param values The values sampled at evenly spaced points of the input range.
     */
    public KeyframeInterpolator(float[] values) {
        this.values = values;
        // values needs at least two entries; with one, step is infinite and getInterpolation
        // indexes out of bounds. Five values give a step of 0.25.
        this.step = 1.0f / (this.values.length - 1);
    }

    @Override
    public final float getInterpolation(float x) {
        // Inputs at or past either end return exactly 1 or 0, not the first or last entry of
        // values.
        if (x >= 1) {
            return 1.0f;
        }

        if (x <= 0) {
            return 0.0f;
        }

        // Clamped to length - 2 so values[position + 1] stays in bounds. Example with five values:
        // x = 0.6 gives position 2, quantized 0.5 and timeFraction 0.4.
        final int position = Math.min((int) (x * (this.values.length - 1)), this.values.length - 2);
        final float _start = this.values[position];
        final float quantized = position * this.step;

        final float presetDelta = (x - quantized);
        final float timeFraction = presetDelta / this.step;
        return _start + timeFraction * (this.values[position + 1] - _start);
    }
}
