/*
 * Tab strip container that, while search-blurred, blurs itself and blocks all interaction. In that
 * state it consumes touches, generic motion and clicks, blocks focus in its children and hides
 * them from accessibility. The blur comes either from the view's own RenderEffect on API 31 and
 * later, when blurOverride is FALSE, or from the external BlurRenderer drawn over the children,
 * when it is TRUE. A null override gives neither. setSearchBlurred$product saves the focus and
 * accessibility settings on entry and restores them on exit.
 */
package com.torlelio.superapp.product.quicksearch.v2.browser.tabs.strip;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import unnamed.BlurEffects;
import unnamed.BlurRenderer;
import unnamed.BlurableContainer;
import unnamed.Checks;

public final class BrowserTabStripContainer extends LinearLayout implements BlurableContainer {
    public Boolean blurOverride;
    public boolean searchBlurred;
    /**
     * Captured at construction and overwritten each time blurring turns on, so exit restores
     * whatever was in effect just before.
     */
    public int savedDescendantFocusability = getDescendantFocusability();
    public int savedImportantForAccessibility = getImportantForAccessibility();
    public BlurRenderer renderer;

    public BrowserTabStripContainer(Context context) {
        this(context, null);
    }

    public BrowserTabStripContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void setBlurRenderer(BlurRenderer blurRenderer, Boolean blurOverride) {
        this.renderer = blurRenderer;
        this.blurOverride = blurOverride;
        updateBlurEffect();
        invalidate();
    }

    public final void updateBlurEffect() {
        // Render effects exist only from API 31. Older devices get no self-blur, and only the
        // renderer path remains.
        if (Build.VERSION.SDK_INT >= 31) {
            boolean blursItself = getBlursItself$product();
            // The radius is 12 dp in pixels: at a density of 2.0 it is 24 px.
            float radius = getResources().getDisplayMetrics().density * 12.0F;
            setRenderEffect(blursItself ? BlurEffects.createBlur(radius, radius) : null);
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The renderer draws after the children, so its output lies on top of them.
        super.dispatchDraw(canvas);
        if (this.searchBlurred && Checks.areEqual(this.blurOverride, Boolean.TRUE)) {
            BlurRenderer blurRenderer = this.renderer;
            if (blurRenderer != null) {
                blurRenderer.draw(canvas, this);
            }
        }
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        // Returning true while blurred consumes hover and scroll events before any child sees
        // them.
        return this.searchBlurred || super.dispatchGenericMotionEvent(motionEvent);
    }

    public final boolean getBlursItself$product() {
        return this.searchBlurred && Checks.areEqual(this.blurOverride, Boolean.FALSE);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return this.searchBlurred || super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (!this.searchBlurred) {
            return super.onTouchEvent(motionEvent);
        }
        // Action 1 is ACTION_UP. The touch is still consumed, and performClick returns false while
        // blurred.
        if (motionEvent.getActionMasked() == 1) {
            performClick();
        }
        return true;
    }

    @Override
    public final boolean performClick() {
        return !this.searchBlurred && super.performClick();
    }

    public final void setSearchBlurred$product(boolean blurred) {
        // This guard matters: a repeated blur-on would otherwise save the already-blocked values
        // and lose the originals.
        if (this.searchBlurred == blurred) {
            return;
        }
        if (blurred) {
            this.savedDescendantFocusability = getDescendantFocusability();
            this.savedImportantForAccessibility = getImportantForAccessibility();
        }
        this.searchBlurred = blurred;
        updateBlurEffect();
        // 393216 is FOCUS_BLOCK_DESCENDANTS and 4 is
        // IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS. Both revert to the saved values when
        // blurring ends.
        setDescendantFocusability(blurred ? 393216 : this.savedDescendantFocusability);
        setImportantForAccessibility(blurred ? 4 : this.savedImportantForAccessibility);
        if (blurred) {
            // A child that held focus gives it up, since its descendants can no longer take focus.
            clearFocus();
        }
    }
}
