/*
 * Square gauge that layers a ring across its whole area under a centered column: a title line and
 * a dimmed body of up to two lines. The layout is built once in the constructor, and the three
 * views are kept in fields.
 */
package com.torlelio.superapp.product.devicecare.v2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quanoro.tvsearch.R;
import com.torlelio.nextui.component.TextView;
import com.torlelio.nextui.component.progress.LiquidProgressRing;

/**
 * Gauge: a [LiquidProgressRing] behind a centered readout.
 *
 * A vertical [LinearLayout] (gravity center) stacks a [TextView] title
 * over a dimmed body line.
 */
public final class GlassGauge extends FrameLayout {
    public GlassGauge(Context context) {
        this(context, null, 6);
    }

    public GlassGauge(Context context, AttributeSet attrs) {
        this(context, attrs, 4);
    }

    public GlassGauge(Context context, AttributeSet attrs, int i) {
        // As in the other views, bit 2 of i discards attrs, so the one-argument constructor
        // ignores attributes.
        super(context, (i & 2) != 0 ? null : attrs, 0);
        this.density = getResources().getDisplayMetrics().density;

        LiquidProgressRing liquidProgressRing = new LiquidProgressRing(context, null, 6);
        liquidProgressRing.setThickness(10f * density);
        this.ring = liquidProgressRing;

        TextView textView = new TextView(context);
        textView.setTextAppearance(R.style.TextAppearance_Material3_TitleLarge);
        // 17 is Gravity.CENTER.
        textView.setGravity(17);
        textView.setMaxLines(1);
        this.titleView = textView;

        TextView textView2 = new TextView(context);
        textView2.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium);
        textView2.setGravity(17);
        textView2.setMaxLines(2);
        // Body text is drawn at 70 percent opacity under the title.
        textView2.setAlpha(0.7f);
        this.bodyView = textView2;

        // The ring is added first with MATCH_PARENT, so it is drawn behind the text column.
        addView(this.ring, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout linearLayout = new LinearLayout(context);
        // 1 is LinearLayout.VERTICAL, stacking the title over the body.
        linearLayout.setOrientation(1);
        linearLayout.setGravity(17);
        int px = (int) (18f * density);
        linearLayout.setPadding(px, px, px, px);
        linearLayout.addView(this.titleView, new LinearLayout.LayoutParams(-2, -2));
        linearLayout.addView(this.bodyView, new LinearLayout.LayoutParams(-2, -2));
        addView(linearLayout, new FrameLayout.LayoutParams(-1, -1));

        // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES.
        setImportantForAccessibility(1);
    }

    public final float density;

    public final TextView titleView;
    public final TextView bodyView;
    public final LiquidProgressRing ring;

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side length comes from the width spec alone: 168 dp when unconstrained, capped by an
        // AT_MOST limit, or taken as is when exact. Both dimensions are then forced to it with
        // EXACTLY, so the height spec is ignored and the gauge is always square.
        int size = resolveSize((int) (168f * density), widthMeasureSpec);
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(size, 1073741824),
            MeasureSpec.makeMeasureSpec(size, 1073741824)
        );
    }

}
