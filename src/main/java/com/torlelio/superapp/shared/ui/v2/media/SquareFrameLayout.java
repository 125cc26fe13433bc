package com.torlelio.superapp.shared.ui.v2.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quanoro.tvsearch.R;

/**
 * FrameLayout whose height is its width times {@code media_cell_height_ratio}.
 */
public final class SquareFrameLayout extends FrameLayout {

    public final float aspectRatio;

    public SquareFrameLayout(Context context) {
        // 6 includes the 2 flag, so the null attribute set is dropped.
        this(context, null, 6);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        // 4 lacks the 2 flag, so attrs are passed through.
        this(context, attrs, 4);
    }

    // Bit 2 of the mask drops the attribute set; the default style is always 0.
    public SquareFrameLayout(Context context, AttributeSet attrs, int defaultsMask) {
        super(context, (defaultsMask & 2) != 0 ? null : attrs, 0);
        // Lookup: media_cell_height_ratio
        aspectRatio = getResources().getFraction(R.fraction.media_cell_height_ratio, 1, 1);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Compute height = width * ratio
        final int computedHeight = (int) (measuredWidth * aspectRatio);
        // Height takes the width's mode, so the parent's height constraint is ignored. Example:
        // ratio 1.5 and width 200 give height 300, truncated to int.
        final int heightSpec = MeasureSpec.makeMeasureSpec(
            computedHeight,
            MeasureSpec.getMode(widthMeasureSpec)
        );
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
