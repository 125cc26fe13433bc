/*
 * Draws one full-screen test pattern at a time from a list of PatternSpec entries, choosing how to
 * paint by the ordinal of the entry's type. setPatterns and nextPattern pick the list and the
 * current entry and stamp its start time. onDraw turns the time since that stamp into a progress
 * fraction within the entry's duration. When repeating while attached, it also steps past expired
 * entries and posts the next frame itself. One Paint is shared by every branch, so the branches
 * that use it clear its shader before drawing. A noise bitmap and its row buffer are cached
 * between frames and freed on detach.
 */
package com.torlelio.superapp.product.burninfixer.v2.pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import unnamed.EmptyList;
import unnamed.ListUtils2;
import unnamed.MathUtils;
import unnamed.PatternOrientation;
import unnamed.PatternSpec;
import unnamed.Unreachable;

/**
 * Custom View that renders the burn-in fixer patterns.
 * 
 * Drawing uses a single shared Paint; animation continues by posting
 * an invalidate on the next animation frame while repeating.
 */
public final class BurnInPatternView extends View {

    public BurnInPatternView(Context context) {
        this(context, null, 6);
    }

    public BurnInPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 4);
    }

    public BurnInPatternView(Context context, AttributeSet attrs, int i) {
        // Bit 2 of i drops the attributes: the one-argument constructor passes 6, so attrs becomes
        // null, while the two-argument one passes 4 and keeps them. The default style is always 0.
        super(context, (i & 2) != 0 ? null : attrs, 0);
        // Flag 1 turns anti-aliasing on, but the calls below turn it and dithering off, so
        // rectangles have hard pixel edges.
        Paint paint = new Paint(1);
        paint.setDither(false);
        paint.setAntiAlias(false);
        this.paint = paint;
        this.rect = new RectF();
        this.noiseRow = new int[0];
        // For non-negative elapsed time, elapsed / 70 never equals MIN_VALUE, so the first noise
        // draw always fills the bitmap.
        this.noiseSeed = Integer.MIN_VALUE;
        this.patterns = EmptyList.INSTANCE;
    }

    public final Paint paint;
    public final RectF rect;
    /**
     * Raw list of PatternSpec entries; onDraw casts each element.
     */
    public List patterns;
    public boolean repeat;
    public boolean attached;
    public int patternIndex;

    /**
     * Uptime in milliseconds at which the current entry began; the catch-up loop in onDraw moves
     * it forward by whole durations.
     */
    public long patternStartTime;

    /**
     * One row of pixel colors, sized to the view width, reused to write the noise bitmap row by
     * row.
     */
    public int[] noiseRow;
    public int noiseSeed;

    public Bitmap cacheBitmap;

    /**
     * Converts dp to pixels with the screen density and never returns less than 1. This keeps the
     * loops that step by these sizes advancing and keeps the stripe modulo from dividing by zero;
     * for example, 0.2 dp at density 2 gives 0.4, which is raised to 1.
     */
    public final int dpToPx(float dp) {
        return Math.max(1, MathUtils.roundToInt(dp * getResources().getDisplayMetrics().density));
    }

    /**
     * Restarts at the first entry with a fresh start time and redraws.
     */
    public final void setPatterns(List patterns, boolean repeat) {
        this.patterns = patterns;
        this.repeat = repeat;
        this.patternIndex = 0;
        this.patternStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public final void nextPattern() {
        if (patterns.isEmpty()) return;
        // Wraps to the first entry after the last; with 3 entries, index 2 becomes 0.
        patternIndex = (patternIndex + 1) % patterns.size();
        patternStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no entries the view is painted black and no further frame is requested.
        if (patterns.isEmpty()) {
            canvas.drawColor(Color.BLACK);
            return;
        }

        long now = SystemClock.uptimeMillis();
        PatternSpec pattern = (PatternSpec) patterns.get(patternIndex);

        // The catch-up loop runs only while repeating and attached, and it can skip several
        // entries at once. With durations of 1000 ms and 2500 ms passed since the start stamp, it
        // advances two entries, moves the stamp forward 2000 ms and leaves 500 ms elapsed in the
        // third.
        if (repeat && attached) {
            // Advance past every pattern whose duration has fully elapsed.
            while (now - patternStartTime >= pattern.durationMs) {
                patternIndex = (patternIndex + 1) % patterns.size();
                patternStartTime += (long) pattern.durationMs;
                pattern = (PatternSpec) patterns.get(patternIndex);
            }
        }

        long elapsed = now - patternStartTime;

        long durationMs = pattern.durationMs;
        float scale = pattern.scale;
        PatternOrientation orientation = pattern.orientation;

        // Fraction of the current period, in [0, 1): elapsed 2500 with a 1000 ms duration gives
        // 0.5. Without the catch-up loop, the same entry just keeps cycling.
        float progress = ((float) (elapsed % durationMs)) / durationMs;

        switch (pattern.type.ordinal()) {
            case 0: {
                // Solid fill with the first listed color, or black when the list is empty.
                Integer color = (Integer) ListUtils2.firstOrNull(pattern.colors);
                canvas.drawColor(color != null ? color : Color.BLACK);
                break;
            }
            case 1: {
                int squareSize = dpToPx(pattern.checkerSize);
                List colors = pattern.colorsOr(Color.WHITE, Color.BLACK);
                boolean inverted = progress >= 0.5f;
                paint.setShader(null);
                for (int y = 0; y < getHeight(); y += squareSize) {
                    for (int x = 0; x < getWidth(); x += squareSize) {
                        // A cell takes the first color when its column plus row index is even, and
                        // this flips for the second half of each period. With 10-pixel cells, the
                        // cell at x 20, y 10 has index sum 3 and shows the second color until
                        // progress reaches 0.5.
                        boolean isFirst = ((x / squareSize + y / squareSize) % 2 == 0) ^ inverted;
                        // Only indexes 0 and 1 of the list are read, so it needs at least two
                        // entries.
                        paint.setColor(isFirst ? ((Number) colors.get(0)).intValue() : ((Number) colors.get(1)).intValue());
                        canvas.drawRect(x, y, x + squareSize, y + squareSize, paint);
                    }
                }
                break;
            }
            case 2: {
                Bitmap bitmap;
                if (getWidth() > 0 && getHeight() > 0) {
                    bitmap = cacheBitmap;
                    // The cached bitmap is rebuilt when it is missing, recycled or a different
                    // size than the view. The row buffer is resized to match and the seed reset,
                    // so the new bitmap is filled before first use.
                    if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight() || bitmap.isRecycled()) {
                        if (bitmap != null) bitmap.recycle();
                        // RGB_565 stores no alpha, which suits opaque gray noise.
                        cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
                        noiseRow = new int[getWidth()];
                        noiseSeed = Integer.MIN_VALUE;
                        bitmap = cacheBitmap;
                    }
                } else {
                    bitmap = null;
                }

                // The frame number is elapsed / 70, so pixels are regenerated at most once per 70
                // ms and frames drawn in between reuse the bitmap as is.
                if (bitmap != null) {
                    // The noise frame changes every 70 ms.
                    int seed = (int) (elapsed / 70);
                    if (seed != noiseSeed) {
                        noiseSeed = seed;
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        for (int y = 0; y < h; y++) {
                            for (int x = 0; x < w; x++) {
                                // Integer hash of (x, y, frame) gives the gray level of each pixel.
                                int hash = x * 374761393 + y * 668265263 + seed * 1442695041;
                                // The shifts and multiplications mix the bits so neighbouring
                                // pixels and frames get unrelated values. The low 8 bits then give
                                // a gray level from 0 to 255, and the same pixel and frame always
                                // give the same level.
                                hash = (hash ^ (hash >>> 13)) * 1274126177;
                                int v = (hash ^ (hash >>> 16)) & 0xff;
                                noiseRow[x] = Color.rgb(v, v, v);
                            }
                            if (cacheBitmap != null) {
                                // Each finished row is copied into the bitmap before the shared
                                // buffer is overwritten for the next row.
                                cacheBitmap.setPixels(noiseRow, 0, w, 0, y, w, 1);
                            }
                        }
                    }
                    paint.setShader(null);
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                }

                break;
            }
            case 3: {
                canvas.drawColor(Color.BLACK);
                int stripeWidthPx = dpToPx(pattern.stripeWidth);
                // One repeat is a stripe plus its gap.
                int totalRepeatPx = dpToPx(pattern.stripeGap) + stripeWidthPx;
                // The offset sweeps one repeat per period, times scale: with a 4-pixel stripe and
                // an 8-pixel gap the repeat is 12, and at progress 0.5 with scale 1 the offset is
                // 6.
                int offset = MathUtils.roundToInt(totalRepeatPx * progress * scale) % totalRepeatPx;
                List colors = pattern.colorsOr(Color.RED, Color.GREEN, Color.BLUE);

                paint.setShader(null);
                if (orientation == PatternOrientation.Vertical) {
                    // Starting one repeat before the edge keeps the partly visible first stripe
                    // drawn, so in that example stripes begin at -6, 6, 18 and so on. The loop
                    // runs one repeat past the far edge for the same reason.
                    int x = -totalRepeatPx + offset;
                    int idx = 0;
                    while (x < getWidth() + totalRepeatPx) {
                        // Stripe colors cycle through the list by stripe count.
                        paint.setColor(((Number) colors.get(idx % colors.size())).intValue());
                        canvas.drawRect(x, 0f, x + stripeWidthPx, getHeight(), paint);
                        x += totalRepeatPx;
                        idx++;
                    }
                } else {
                    int y = -totalRepeatPx + offset;
                    int idx = 0;
                    while (y < getHeight() + totalRepeatPx) {
                        paint.setColor(((Number) colors.get(idx % colors.size())).intValue());
                        canvas.drawRect(0f, y, getWidth(), y + stripeWidthPx, paint);
                        y += totalRepeatPx;
                        idx++;
                    }
                }
                break;
            }
            case 4: {
                canvas.drawColor(Color.BLACK);
                int barSizePx = dpToPx(pattern.barSize);
                // A bar travels the view's width or height plus its own size, so it starts fully
                // outside one edge and ends at the other.
                int travelDistance = (orientation == PatternOrientation.Vertical ? getWidth() : getHeight()) + barSizePx;
                // At progress 0 the leading bar sits at -barSizePx. With height 100, bar 20,
                // progress 0.5 and scale 1, it sits at 120 * 0.5 - 20 = 40.
                int activeOffset = MathUtils.roundToInt(travelDistance * progress * scale) - barSizePx;

                List colors = pattern.colorsOr(Color.WHITE, Color.BLACK);

                paint.setShader(null);
                int cIdx = 0;
                for (Object c : colors) {
                    paint.setColor(((Number) c).intValue());
                    // Each further color trails the previous one by one bar size, so two colors in
                    // that example give bars at 40 and 20.
                    int pos = activeOffset - cIdx * barSizePx;
                    if (orientation == PatternOrientation.Vertical) {
                        canvas.drawRect(pos, 0f, pos + barSizePx, getHeight(), paint);
                    } else {
                        canvas.drawRect(0f, pos, getWidth(), pos + barSizePx, paint);
                    }
                    cIdx++;
                }
                break;
            }
            case 5: {
                // The gradient start runs from -width at progress 0 to nearly +width at the end of
                // the period. MIRROR tiling repeats it across the rest, so the black-to-white band
                // slides along x.
                float start = Math.max(getWidth(), 1) * 2.0f * progress + -getWidth();
                paint.setShader(new LinearGradient(start, 0f, start + getWidth(), 0f, Color.BLACK, Color.WHITE,
                        Shader.TileMode.MIRROR));
                canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
                // The shader is cleared again because the paint is shared with the other branches.
                paint.setShader(null);
                break;
            }
            case 6: {
                List colors = pattern.colorsOr(Color.RED, Color.GREEN, Color.BLUE);
                int barWidth = dpToPx(18f);
                // Uses enough 18 dp bars to cover the width, at least 1, then stretches them to
                // fill it exactly: width 100 with 18-pixel bars gives 6 bars of about 16.67
                // pixels.
                int barCount = (int) Math.max((float) Math.ceil((float) getWidth() / barWidth), 1f);
                float actualBarWidth = (float) getWidth() / barCount;

                paint.setShader(null);
                // The loop includes i equal to barCount, drawing one extra bar past the right
                // edge.
                for (int i = 0; i <= barCount; i++) {
                    // Each bar is offset around the color cycle by its position, and all bars
                    // shift together with progress, so the colors scroll. The sum wraps at 1.
                    float barProgress = ((i / (float) barCount) + progress) % 1f;
                    paint.setColor(blendColors(colors, barProgress));
                    // The +1f overlap avoids hairline gaps between neighbouring bars.
                    rect.set(i * actualBarWidth, 0f, (i + 1) * actualBarWidth + 1f, getHeight());
                    canvas.drawRect(rect, paint);
                }
                break;
            }
            case 7:
                // The whole view fades through the color list once per period.
                canvas.drawColor(blendColors(pattern.colorsOr(Color.RED, Color.GREEN, Color.BLUE), progress));
                break;
            case 8: {
                int squareSize = dpToPx(12f);
                boolean inverted = progress >= 0.5f;
                // Use a single paint object and change colors 
                // instead of creating new paints or using shaders.
                paint.setShader(null);
                for (int y = 0; y < getHeight(); y += squareSize) {
                    for (int x = 0; x < getWidth(); x += squareSize) {
                        // A fixed 12 dp black-and-white board that swaps at half of each period.
                        boolean isWhite = ((x / squareSize + y / squareSize) % 2 == 0) ^ inverted;
                        paint.setColor(isWhite ? Color.WHITE : Color.BLACK);
                        canvas.drawRect(x, y, x + squareSize, y + squareSize, paint);
                    }
                }
                break;
            }
            case 9:
                canvas.drawColor(Color.BLACK);
                break;
            default:
                // Returns before the frame request at the end, so no further frame is posted.
                Unreachable.noMatchingBranch();
                return;
        }

        // The next frame is scheduled only while attached and repeating, so onDraw itself keeps
        // the animation running.
        if (attached && repeat) {
            postInvalidateOnAnimation();
        }
    }

    public static int blendColors(List colors, float progress) {
        // A single color is returned as is. Otherwise progress is spread over the list as a loop,
        // with the last color blending back into the first.
        if (colors.size() == 1) return ((Number) colors.get(0)).intValue();
        float scaled = progress * colors.size();
        // The integer part of scaled picks the pair and its fraction sets the mix; for three
        // colors at progress 0.5, scaled is 1.5, so the second and third colors are mixed evenly.
        int index = ((int) scaled) % colors.size();
        int nextIndex = (index + 1) % colors.size();
        float fraction = scaled - (int) scaled;
        int colorA = ((Number) colors.get(index)).intValue();
        int colorB = ((Number) colors.get(nextIndex)).intValue();
        // Channels are mixed linearly and the result is opaque, because Color.rgb takes no alpha.
        return Color.rgb(
            MathUtils.roundToInt(Color.red(colorA) * (1f - fraction) + Color.red(colorB) * fraction),
            MathUtils.roundToInt(Color.green(colorA) * (1f - fraction) + Color.green(colorB) * fraction),
            MathUtils.roundToInt(Color.blue(colorA) * (1f - fraction) + Color.blue(colorB) * fraction)
        );
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clearing the flag stops the catch-up loop and the frame request in onDraw.
        attached = false;
        // Frees the noise bitmap; because the field is then null, the next noise draw allocates a
        // new one.
        if (cacheBitmap != null) cacheBitmap.recycle();
        cacheBitmap = null;
        noiseRow = new int[0];
        super.onDetachedFromWindow();
    }
}
