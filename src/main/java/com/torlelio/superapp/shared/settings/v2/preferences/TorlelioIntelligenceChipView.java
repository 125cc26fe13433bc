package com.torlelio.superapp.shared.settings.v2.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.quanoro.tvsearch.R;

import unnamed.ThemeAttributes;
import unnamed.ColorAlpha;
import unnamed.ColorResolver;

/**
 * Custom-drawn intelligence AI chip.
 *
 * <ul>
 *   <li>Soft radial bloom behind the card while active
 *   <li>Rounded-square outer card with a thin outline
 *   <li>Three columns of data dots on each side, linked to each other and
 *       wired to the chip with elbow lines
 *   <li>Three short pins above and three below the chip
 *   <li>Bold "AI" label inside the chip, with a glow while active
 * </ul>
 *
 * The view draws itself at its own allotted size. All geometry is relative
 * to the chip's center, so it scales cleanly to any on-screen size.
 */
public final class TorlelioIntelligenceChipView extends View {

    // ── Geometry lookup tables ──

    public static final float[] SIGNS = { -1f, +1f };
    public static final float[] X_OFFSETS = { -1f, 0f, 1f };
    public static final float[] Y_OFFSETS = { -1f, 0f, 1f };

    // Column x positions (fraction of the grid width) and dot y positions per column (fraction of the chip size)
    public static final float[] X_FRACTIONS = { 0.30f, 0.66f, 1.0f };
    /**
     * Column lengths differ (3, 4, 2). Each dot is linked to every dot of the next column, giving
     * 3×4 + 4×2 = 20 links per side. The elbow loop reads Y_FRACTIONS[0][0..2], so column 0 must
     * keep at least three rows.
     */
    public static final float[][] Y_FRACTIONS = {
        { -0.4f, 0f, 0.4f },
        { -0.6f, -0.2f, 0.2f, 0.6f },
        { -0.3f, 0.3f },
    };

    /**
     * These paints, the rects and the path are reused on every draw. Colour, width and shader
     * carry over, so each section below sets its own before drawing.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF boxRect = new RectF();
    public final RectF outerRect = new RectF();
    public final Path path = new Path();

    /** true = active (accent colour); false = inactive (muted). */
    public boolean active = true;

    public TorlelioIntelligenceChipView(Context context) {
        this(context, null);
    }

    public TorlelioIntelligenceChipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final boolean getActive() {
        return active;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final float w = getWidth() - getPaddingLeft() - getPaddingRight();
        final float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when padding leaves no room, so chipSize is never zero or negative
        // below.
        if (w <= 0 || h <= 0) return;

        final float cx = getPaddingLeft() + w / 2f;
        final float cy = getPaddingTop() + h / 2f;

        // Chip edge length, bounded by both height and width
        final float chipSize = Math.min(h * 0.56f, w * 0.24f);
        final float chipHalf = chipSize / 2f;

        final int intelligenceBlue = getContext().getColor(R.color.intelligence_blue);
        final int onSurfaceBW = ColorResolver.resolveColor(getContext(), ThemeAttributes.resolve(this, R.attr.colorOnSurface));
        final int color = active
            ? intelligenceBlue:
            ColorAlpha.withAlpha(onSurfaceBW, 110);

        final float chipLeft = cx - chipHalf;
        final float chipTop = cy - chipHalf;
        final float chipRight = cx + chipHalf;
        final float chipBottom = cy + chipHalf;

        // Chip body rect
        boxRect.set(chipLeft, chipTop, chipRight, chipBottom);

        // Outer card — inflate the body by 16% of the chip size on each side
        final float glow = chipSize * 0.16f;
        outerRect.set(
            boxRect.left - glow,
            boxRect.top - glow,
            boxRect.right + glow,
            boxRect.bottom + glow
        );

        // Data-column geometry
        final float dataGap = chipSize * 0.20f;          // spacing of the pins and the elbow rows
        final float dataExtY = chipSize * 0.10f;         // length of each pin above/below
        final float columnHalfSpan = chipHalf + dataExtY;
        // Capped at 1.5 chip sizes. When width-limited, the outermost column (fraction 1.0) sits
        // chipSize*0.06 inside the content half-width, which covers its dot radius of 0.04.
        // Example: w=400, chipSize=56 gives min(200-33.6-3.36, 84) = 84.
        final float columnGridW = Math.min(
            w / 2f - columnHalfSpan - chipSize * 0.04f - chipSize * 0.02f,
            chipSize * 1.5f
        );

        if (active) {
            // ── Active-mode bloom behind the card ──
            final float bloomRadius = chipSize * 1.7f;
            // A new gradient is built on each active draw because it depends on the current
            // centre, size and colour.
            final RadialGradient bloom = new RadialGradient(
                cx, cy, bloomRadius,
                new int[] {
                    ColorAlpha.withAlpha(color, 0x38),
                    ColorAlpha.withAlpha(color, 0x14),
                    ColorAlpha.withAlpha(color, 0x00)
                },
                new float[] { 0f, 0.5f, 1f },
                Shader.TileMode.CLAMP
            );
            // The shader is only set here, and glowPaint is only used in this branch.
            glowPaint.setShader(bloom);
            canvas.drawCircle(cx, cy, bloomRadius, glowPaint);
        }

        // ── Outer card ──
        final float outerRadius = glow;
        strokePaint.setStrokeWidth(chipSize * 0.022f);
        fillPaint.setColor(ColorAlpha.withAlpha(color, 0x0c));
        canvas.drawRoundRect(outerRect, outerRadius, outerRadius, fillPaint);
        strokePaint.setColor(ColorAlpha.withAlpha(color, 0x3c));
        canvas.drawRoundRect(outerRect, outerRadius, outerRadius, strokePaint);

        // ── Side data columns: links between columns, elbows into the chip, terminal dots ──
        for (int s = 0; s < 2; s++) {
            final float side = SIGNS[s];
            // Links are drawn thinner and fainter than the elbows. The inactive alpha matches the
            // card outline.
            strokePaint.setColor(ColorAlpha.withAlpha(color, active ? 0x78 : 0x3c));
            strokePaint.setStrokeWidth(chipSize * 0.014f);
            for (int c = 0; c < 2; c++) {
                final float x1 = cx + (columnHalfSpan + X_FRACTIONS[c] * columnGridW) * side;
                final float x2 = cx + (columnHalfSpan + X_FRACTIONS[c + 1] * columnGridW) * side;
                for (float fy1 : Y_FRACTIONS[c]) {
                    for (float fy2 : Y_FRACTIONS[c + 1]) {
                        canvas.drawLine(x1, cy + fy1 * chipSize, x2, cy + fy2 * chipSize, strokePaint);
                    }
                }
            }
            // Elbow from column 0 into the chip
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(chipSize * 0.022f);
            final float elbow = cx + (columnHalfSpan + X_FRACTIONS[0] * columnGridW) * side;
            // Elbows leave the chip edge, run straight to chipSize*0.08 beyond the pin span, then
            // step diagonally to the row of their column-0 dot.
            final float approach = cx + (columnHalfSpan + chipSize * 0.08f) * side;
            // Rows sit at ±dataGap (±0.2 chipSize) and targets at ±0.4 chipSize. The outer elbows
            // climb 0.2 chipSize; the middle one stays level.
            for (int e = 0; e < 3; e++) {
                final float rowY = cy + Y_OFFSETS[e] * dataGap;
                final float targetY = cy + Y_FRACTIONS[0][e] * chipSize;
                // The shared path is cleared so each elbow is a separate stroke.
                path.rewind();
                path.moveTo(cx + side * chipHalf, rowY);
                path.lineTo(approach, rowY);
                // dx equals |dy|, so the diagonal is always at 45°.
                path.lineTo(approach + (Math.abs(targetY - rowY) * side), targetY);
                path.lineTo(elbow, targetY);
                canvas.drawPath(path, strokePaint);
            }
            // Dots at every row of each column
            fillPaint.setColor(color);
            for (int c = 0; c < 3; c++) {
                final float dotX = cx + (columnHalfSpan + X_FRACTIONS[c] * columnGridW) * side;
                for (float fy : Y_FRACTIONS[c]) {
                    canvas.drawCircle(dotX, cy + fy * chipSize, chipSize * 0.04f, fillPaint);
                }
            }
        }

        // ── IC-style top/bottom pins (bracket connectors) ──
        final float pinSize = chipSize * 0.10f;
        // Used only as the corner radius of the chip body.
        final float pinRadius = chipSize * 0.14f;
        // This colour is also kept for the body outline drawn below.
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(chipSize * 0.022f);
        for (int side = 0; side < 2; side++) {
            final float yBase = cy + SIGNS[side] * chipHalf;
            for (int col = 0; col < 3; col++) {
                final float px = cx + X_OFFSETS[col] * dataGap;
                canvas.drawLine(px, yBase, px, yBase + SIGNS[side] * pinSize, strokePaint);
            }
        }

        // ── Card body ──
        // Active = brighter accent fill. Inactive = faint on-surface fill.
        final int fillAlpha = active ? 0x18 : 0x0e;
        // Inactive uses the raw on-surface colour, not the 110-alpha one, so the fill alpha is not
        // stacked on a faded colour.
        final int fillColor = active ? color : onSurfaceBW;
        fillPaint.setColor(ColorAlpha.withAlpha(fillColor, fillAlpha));
        // The body is drawn after the elbows and pins, so its outline covers their ends at the
        // chip edge.
        canvas.drawRoundRect(boxRect, pinRadius, pinRadius, fillPaint);
        strokePaint.setStrokeWidth(chipSize * 0.055f);
        canvas.drawRoundRect(boxRect, pinRadius, pinRadius, strokePaint);

        // ── "AI" label ──
        textPaint.setTextSize(chipSize * 0.46f);
        // Baseline that centres the text vertically in the card
        final float textOpticalCenter = boxRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        if (active) {
            textPaint.setColor(intelligenceBlue);
            // shadow layer gives a glow halo around the AI letters
            textPaint.setShadowLayer(chipSize * 0.12f, 0, 0, intelligenceBlue);
            // The halo pass. The plain draw below then lays crisp letters over it.
            canvas.drawText("AI", boxRect.centerX(), textOpticalCenter, textPaint);
            // Cleared before the second draw and before the next frame, so inactive text never
            // inherits the glow.
            textPaint.clearShadowLayer();
        } else {
            textPaint.setColor(ColorAlpha.withAlpha(onSurfaceBW, 0x96));
        }
        canvas.drawText("AI", boxRect.centerX(), textOpticalCenter, textPaint);
    }

    /** Toggle state. Active = intelligence_blue, inactive = muted on-surface colour. */
    public final void setActive(boolean active) {
        // An unchanged state skips invalidate(), avoiding a redundant redraw.
        if (this.active == active) return;
        this.active = active;
        invalidate();
    }
}
