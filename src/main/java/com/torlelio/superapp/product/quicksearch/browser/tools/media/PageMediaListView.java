/*
 * RecyclerView whose measured height is capped by maximumHeight. onMeasure rewrites the incoming
 * height spec to AT_MOST of the smaller of the parent's size and the cap. The setter clamps
 * negative values to zero and relayouts only when the value changes.
 */
package com.torlelio.superapp.product.quicksearch.browser.tools.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PageMediaListView extends RecyclerView {
    /**
     * The default of Integer.MAX_VALUE leaves the height effectively uncapped. Assigning the field
     * directly skips the clamping and requestLayout that setMaximumHeight performs.
     */
    public int maximumHeight = Integer.MAX_VALUE;

    public PageMediaListView(Context context) {
        this(context, null, 6);
    }

    public PageMediaListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4);
    }

    public PageMediaListView(Context context, AttributeSet attributeSet, int flags) {
        // Bit 2 of flags drops the attribute set: the one-argument constructor passes 6, so its
        // attributes become null, while 4 keeps the given set.
        super(context, (flags & 2) != 0 ? null : attributeSet, 0);
    }

    public final int getMaximumHeight() {
        return this.maximumHeight;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = this.maximumHeight;
        // Mode 0 is UNSPECIFIED, which carries no usable parent size, so only the cap applies.
        // Otherwise the smaller value wins: a parent offering 800 px with a cap of 500 gives
        // AT_MOST 500.
        if (mode != 0) {
            height = Math.min(measuredSize, height);
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, Integer.MIN_VALUE));
    }

    public final void setMaximumHeight(int maximumHeight) {
        if (maximumHeight < 0) {
            maximumHeight = 0;
        }
        // Setting the same value, including a second negative value that clamps to 0 again, does
        // no layout pass.
        if (this.maximumHeight == maximumHeight) {
            return;
        }
        this.maximumHeight = maximumHeight;
        requestLayout();
    }
}
