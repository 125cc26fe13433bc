package com.torlelio.superapp.shared.onboarding.v2.setup;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.lang.ref.Reference;
import java.util.ArrayList;

import unnamed.DeviceUtils;
import unnamed.SkipFocusView;

/**
 * The slot below {@link SetupBodyLayout} that hosts the setup flow's navigation buttons.
 *
 * <p>When {@code focusWrapEnabled} is set (see {@link DeviceUtils#isTv}), D-pad focus is kept
 * inside the row: left and right only move between the row's own views, down stays put, and up
 * goes to the body's last focused view or, if that is gone, to the body's lowest focusable view.
 * Otherwise focus search is left to {@code FrameLayout}.
 */
public final class SetupNavRow extends FrameLayout {

    public static final int NO_FLAGS = 0;

    public SetupBodyLayout body;

    public final boolean focusWrapEnabled;

    public SetupNavRow(Context context) { this(context, null); }

    public SetupNavRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusWrapEnabled = DeviceUtils.isTv(context);
    }

    @Override
    public final View focusSearch(View focused, int direction) {
        // With no focused view, or with wrapping off, the frame's own search is used.
        if (!focusWrapEnabled || focused == null) {
            return super.focusSearch(focused, direction);
        }
        switch (direction) {
            case FOCUS_LEFT:
            case FOCUS_RIGHT: {
                View next = FocusFinder.getInstance().findNextFocus(this, focused, direction);
                // At either end of the row, focus stays where it is instead of leaving the row.
                return next != null ? next : focused;
            }
            case FOCUS_UP: {
                SetupBodyLayout body = this.body;
                if (body != null) {
                    View target = null;
                    Reference reference = body.lastFocusedRef;
                    if (reference != null) {
                        View last = (View) reference.get();
                        // The body's last focused view is reused only while it is still attached,
                        // shown and focusable.
                        if (last != null && last.isAttachedToWindow() && last.isShown() && last.isFocusable()) {
                            target = last;
                        }
                    }
                    if (target == null) {
                        // Fall back to the lowest visible focusable in the body, skipping containers.
                        ArrayList<View> focusables = new ArrayList<>();
                        body.addFocusables(focusables, FOCUS_UP);
                        int lowestBottom = 0;
                        for (View candidate : focusables) {
                            // addFocusables can return the body itself, which is never a target.
                            if (candidate == body || !candidate.isShown()) {
                                continue;
                            }
                            if (candidate instanceof ViewGroup
                                    && (candidate instanceof SkipFocusView || candidate instanceof ScrollView)) {
                                continue;
                            }
                            Rect rect = new Rect();
                            candidate.getDrawingRect(rect);
                            // Bottoms of different descendants are compared in the body's
                            // coordinates; ties keep the first candidate found.
                            body.offsetDescendantRectToMyCoords(candidate, rect);
                            if (target == null || lowestBottom < rect.bottom) {
                                target = candidate;
                                lowestBottom = rect.bottom;
                            }
                        }
                    }
                    if (target != null) {
                        return target;
                    }
                }
                // With no body, or nothing focusable in it, up does not move focus.
                return focused;
            }
            case FOCUS_DOWN:
                // Down never leaves the row.
                return focused;
            default:
                return super.focusSearch(focused, direction);
        }
    }

    public final SetupBodyLayout getBody() {
        return body;
    }

    public final void setBody(SetupBodyLayout body) {
        this.body = body;
    }
}
