/*
 * Draws a D-pad-driven virtual cursor over its child page and turns key presses into synthetic
 * touches at the cursor. Arrow keys set a unit direction and, while any arrow is held, keep a
 * Choreographer frame callback posted. Center and Enter inject a touch down and up at center and
 * schedule a long-press task on the view's handler. The cursor bitmap is rebuilt from the stored
 * cursor settings (style, scale, colour) at construction, on attach and whenever the window
 * becomes visible. When settings.systemPointer is set, keys pass straight to the normal dispatch
 * and the system pointer icon is used. Movement state (direction, pendingDelta, moving,
 * holdStartTime) and press state (centerPressed, scrollRequested, longPressTask) are shared
 * between key handling, stopMoving and the callbacks.
 */
package com.torlelio.superapp.product.quicksearch.v2.browser.cursor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Set;

import unnamed.ActionsFocusTask;
import unnamed.BrowserWebView;
import unnamed.CollectionUtils;
import unnamed.CursorCallback;
import unnamed.CursorDrawReference;
import unnamed.CursorFrameCallback;
import unnamed.CursorOverlay;
import unnamed.CursorSettings;
import unnamed.CursorSettingsParser;
import unnamed.CustomizationSource;
import unnamed.DrawableLoader;
import unnamed.DrawableRenderer;
import unnamed.Errors;
import unnamed.FailureResult;
import unnamed.SettingsRepository;
import unnamed.SettingsStore;

public final class CursorView extends FrameLayout implements ActionsFocusTask.Owner {
    /**
     * These are the D-pad up, down, left and right key codes.
     */
    public static final Set<Integer> NAVIGATION_KEY_CODES = CollectionUtils.setOf(new Integer[]{19, 20, 21, 22});
    public Bitmap cursorBitmap;
    public boolean centerPressed;
    public boolean moving;
    public long lastFrameTime;
    public long holdStartTime;
    public float horizontalLimit;
    /**
     * This 100 px default holds only in edit mode. Otherwise the constructor replaces it with a
     * fifteenth of the screen width: 1920 px gives 128.
     */
    public float initialSpeed = 100.0f;
    public float maxSpeed;
    public int frameCount;
    public int frameIndex;
    public long lastUpdateTime;
    /**
     * Set by the long-press task. The next key release then injects its up event at x 9999999
     * instead of at the cursor, and the flag is cleared after that release.
     */
    public boolean scrollRequested;
    /**
     * Each axis is -1, 0 or 1. An axis returns to 0 only when a key on that axis is released.
     */
    public final Point direction = new Point(0, 0);
    /**
     * Each axis is zeroed together with the matching direction axis on key release, and both axes
     * are zeroed in stopMoving.
     */
    public final PointF pendingDelta = new PointF(0.0f, 0.0f);
    /**
     * Cursor position in this view's coordinates, where every injected touch lands. It is reset to
     * the middle of the view on each size change.
     */
    public final PointF center = new PointF(0.0f, 0.0f);
    public final PointF scratchPoint = new PointF();
    public final Paint paint = new Paint(1);
    public final CursorOverlay overlay;
    public final CursorFrameCallback frameCallback;
    public CursorSettings settings;
    public ActionsFocusTask longPressTask;
    public CursorView(Context context) {
        this(context, null, 6);
    }

    public CursorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4);
    }

    public CursorView(Context context, AttributeSet attributeSet, int flags) {
        super(context, (flags & 2) != 0 ? null : attributeSet, 0);
        SettingsStore settingsStore = SettingsRepository.INSTANCE.store;
        // Settings are parsed here before the edit-mode return, so a preview still has settings
        // for onResolvePointerIcon and dispatchKeyEvent.
        this.settings = CursorSettingsParser.parse(settingsStore.get(CustomizationSource.CURSOR_CUSTOMIZATION));
        this.overlay = new CursorOverlay(context, new CursorDrawReference(1, this, CursorView.class, "drawCursor", "drawCursor(Landroid/graphics/Canvas;)V", 0, (byte) 21));
        this.frameCallback = new CursorFrameCallback(this, (byte) 0);
        // In a layout preview the view stops here, with no screen-based sizing and no bitmap load.
        if (isInEditMode()) {
            return;
        }
        // A FrameLayout skips its own drawing by default, so this turns drawing back on for the
        // cursor.
        setWillNotDraw(false);
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        CursorSettings cursorSettings = CursorSettingsParser.parse(settingsStore.get(CustomizationSource.CURSOR_CUSTOMIZATION));
        this.settings = cursorSettings;
        // Example: a horizontalRatio of 0.25 on a 1920 px wide screen gives a limit of 480 px.
        this.horizontalLimit = cursorSettings.horizontalRatio * widthPixels;
        float width = widthPixels;
        this.initialSpeed = width / 15.0f;
        this.maxSpeed = 600.0f;
        loadCursorBitmap();
    }

    public final void setCallback(CursorCallback cursorCallback) {
    }

    /**
     * The long-press task: the page gets a long click at the cursor, and the release that follows
     * no longer clicks.
     */
    @Override
    public final void onFocusTask(int kind, Object argument) {
        View target = argument instanceof View ? (View) argument : this;
        this.scrollRequested = true;
        target.performLongClick(this.center.x, this.center.y);
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.overlay.attach(this);
        reloadSettings();
        // Any movement left over from a previous window is cleared, so the cursor starts at rest.
        this.pendingDelta.set(0.0f, 0.0f);
        this.direction.set(0, 0);
        this.moving = false;
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        // The frame callback and any pending long-press task are cancelled before detaching. The
        // task is removed only when the view still has a handler.
        stopMoving();
        ActionsFocusTask actionsFocusTask = this.longPressTask;
        if (actionsFocusTask != null) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.removeCallbacks(actionsFocusTask);
            }
        }
        this.longPressTask = null;
        super.onDetachedFromWindow();
    }

    @Override // android.widget.FrameLayout, android.view.ViewGroup, android.view.View
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.overlay.attach(this);
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isInEditMode()) {
            // Example: a 1920 by 1080 size puts the cursor at (960, 540).
            this.center.set(w / 2.0f, h / 2.0f);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Visibility 0 is VISIBLE. Settings changed elsewhere take effect each time the window is
        // shown again.
        if (visibility == 0 && !isInEditMode()) {
            reloadSettings();
        }
    }

    @Override // android.view.View
    public final PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // A null icon is returned when the virtual cursor is in use, and the default pointer
        // handling applies only in system-pointer mode.
        if (this.settings.systemPointer) {
            return super.onResolvePointerIcon(event, pointerIndex);
        }
        return null;
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public final void reloadSettings() {
        this.settings = CursorSettingsParser.parse(SettingsRepository.INSTANCE.store.get(CustomizationSource.CURSOR_CUSTOMIZATION));
        this.horizontalLimit = getResources().getDisplayMetrics().widthPixels * this.settings.horizontalRatio;
        this.maxSpeed = 600.0f;
        loadCursorBitmap();
        this.overlay.invalidate();
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back (4) and all keys in system-pointer mode skip the cursor handling and go to the
        // normal dispatch.
        if (event.getKeyCode() != 4 && !this.settings.systemPointer) {
            int keyCode = event.getKeyCode();
            if (CollectionUtils.setOf(new Integer[]{4, 23, 66}).contains(Integer.valueOf(keyCode))) {
                if (keyCode != 4) {
                    // The web view is looked up among this view's descendants. It is null when
                    // absent or not a BrowserWebView, and the long press then targets this view.
                    View view = findViewById(com.quanoro.tvsearch.R.id.webView);
                    BrowserWebView browserWebView = view instanceof BrowserWebView ? (BrowserWebView) view : null;
                    int action = event.getAction();
                    PointF pointF = this.center;
                    // Action 0 is key down and 1 is key up. Any other action is consumed without
                    // effect.
                    if (action != 0) {
                        if (action != 1) {
                            return true;
                        }
                        // On release, the long press is cancelled if it has not fired yet, and the
                        // up event is injected.
                        ActionsFocusTask actionsFocusTask = this.longPressTask;
                        if (actionsFocusTask != null) {
                            Handler handler = getHandler();
                            if (handler != null) {
                                handler.removeCallbacks(actionsFocusTask);
                            }
                        }
                        this.longPressTask = null;
                        if (this.scrollRequested) {
                            injectTouchEvent(1, 9999999.0f, pointF.y);
                        } else {
                            injectTouchEvent(1, pointF.x, pointF.y);
                        }
                        this.centerPressed = false;
                        this.scrollRequested = false;
                        return true;
                    }
                    // Auto-repeats are consumed, so holding the key sends a single down and starts
                    // a single long-press timer.
                    if (event.getRepeatCount() > 0) {
                        return true;
                    }
                    this.centerPressed = true;
                    ActionsFocusTask actionsFocusTask = new ActionsFocusTask(this, browserWebView, (byte) 11);
                    this.longPressTask = actionsFocusTask;
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.postDelayed(actionsFocusTask, ViewConfiguration.getLongPressTimeout());
                    }
                    // The down event is injected immediately at the cursor, before any long press
                    // can fire.
                    injectTouchEvent(0, pointF.x, pointF.y);
                    return true;
                }
            } else if (NAVIGATION_KEY_CODES.contains(Integer.valueOf(keyCode))) {
                // Up (19) gives (0,-1), down (20) gives (0,1), left (21) gives (-1,0) and right
                // (22) gives (1,0), because y grows downward on screen.
                Point point = keyCode != 19 ? keyCode != 20 ? keyCode != 21 ? keyCode != 22 ? new Point(0, 0) : new Point(1, 0) : new Point(-1, 0) : new Point(0, 1) : new Point(0, -1);
                int keyAction = event.getAction();
                Point current = this.direction;
                if (keyAction != 0) {
                    if (event.getAction() == 1) {
                        // Only the released key's axis is cleared: releasing up while holding
                        // right leaves direction (1,0), and movement continues to the right.
                        if (point.x != 0) {
                            current.x = 0;
                            this.pendingDelta.x = 0.0f;
                        }
                        if (point.y != 0) {
                            current.y = 0;
                            this.pendingDelta.y = 0.0f;
                        }
                        // Movement stops only once neither axis has a held key.
                        if (current.x == 0 && current.y == 0) {
                            stopMoving();
                        }
                    }
                    return true;
                }
                // holdStartTime restarts whenever the direction changes, so the hold time counts
                // from the latest change.
                if (current.x != point.x || current.y != point.y) {
                    this.holdStartTime = SystemClock.uptimeMillis();
                }
                current.set(point.x, point.y);
                // Only the first press posts the frame callback. A lastFrameTime of 0 marks that
                // no frame has run yet, and further presses while moving only update direction.
                if (!this.moving) {
                    this.moving = true;
                    this.lastFrameTime = 0L;
                    this.holdStartTime = SystemClock.uptimeMillis();
                    Choreographer.getInstance().postFrameCallback(this.frameCallback);
                    return true;
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public final void stopMoving() {
        // A second call while already stopped does nothing.
        if (!this.moving) {
            return;
        }
        this.moving = false;
        this.lastFrameTime = 0L;
        Choreographer.getInstance().removeFrameCallback(this.frameCallback);
        this.pendingDelta.set(0.0f, 0.0f);
    }

    /**
     * Builds a single-pointer finger event (tool type 1) with source 4098, SOURCE_TOUCHSCREEN, and
     * dispatches it through this view so the child under (x, y) receives it. Each event gets its
     * own down time equal to now. The event is recycled once dispatch returns.
     */
    public final void injectTouchEvent(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[0].toolType = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        coords[0].pressure = 1.0f;
        coords[0].size = 1.0f;
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, properties, coords, 0, 0, 1.0f, 1.0f, 0, 0, 0, 0);
        event.setSource(4098);
        dispatchTouchEvent(event);
        event.recycle();
    }

    public final void loadCursorBitmap() {
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getContext().getResources().getDisplayMetrics().heightPixels;
        String style = this.settings.style;
        // "modern" and "round" select their own drawables, and any other style falls back to the
        // classic cursor.
        int drawableRes = style.equals("modern") ? com.quanoro.tvsearch.R.drawable.v2_ic_tv_cursor_modern : style.equals("round") ? com.quanoro.tvsearch.R.drawable.v2_ic_tv_cursor_round : com.quanoro.tvsearch.R.drawable.v2_ic_tv_cursor_classic;
        Drawable drawable = DrawableLoader.load(getContext(), drawableRes);
        if (drawable == null) {
            Errors.failRequired("Required value was null.");
            return;
        }
        Drawable mutated = drawable.mutate();
        // The base height is 32 px when the screen is at most 1280 wide or 720 high, and 48 px
        // otherwise, then scaled and kept at least 1. Example: 1920 by 1080 at scale 1.5 gives 72.
        int height = (int) (((widthPixels <= 1280 || heightPixels <= 720) ? 32 : 48) * this.settings.scale);
        if (height < 1) {
            height = 1;
        }
        float intrinsicWidth = mutated.getIntrinsicWidth();
        int intrinsicHeight = mutated.getIntrinsicHeight();
        if (intrinsicHeight < 1) {
            intrinsicHeight = 1;
        }
        // Width follows the drawable's aspect ratio. A 24 by 32 drawable at height 72 gives 54,
        // and a zero intrinsic height counts as 1 so the division cannot be by zero.
        int width = (int) (height * (intrinsicWidth / intrinsicHeight));
        if (width < 1) {
            width = 1;
        }
        Bitmap bitmap = DrawableRenderer.toBitmap(width, height, mutated);
        Object parsedColor;
        try {
            parsedColor = Color.parseColor(this.settings.color);
        } catch (Throwable e) {
            parsedColor = new FailureResult(e);
        }
        // Unparsable colours fall back to white
        if (parsedColor instanceof FailureResult) {
            parsedColor = -1;
        }
        int tint = ((Number) parsedColor).intValue();
        Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[bitmapCopy.getWidth() * bitmapCopy.getHeight()];
        bitmapCopy.getPixels(pixels, 0, bitmapCopy.getWidth(), 0, 0, bitmapCopy.getWidth(), bitmapCopy.getHeight());
        // Recolour the bright, visible pixels of the cursor with the tint
        for (int index = 0; index < pixels.length; index++) {
            int pixel = pixels[index];
            int alpha = Color.alpha(pixel);
            // Brightness uses the 299/587/114 weights over 1000. Pixels at or above 96 take the
            // tint, while darker visible pixels keep their colour.
            if (alpha != 0 && (((Color.blue(pixel) * 114) + ((Color.green(pixel) * 587) + (Color.red(pixel) * 299))) / 1000) >= 96) {
                // The new alpha is the tint alpha scaled by the pixel alpha. A half-transparent
                // tint (128) on an opaque pixel gives 128, and on a pixel of alpha 100 gives 50.
                pixels[index] = Color.argb((Color.alpha(tint) * alpha) / 255, Color.red(tint), Color.green(tint), Color.blue(tint));
            }
        }
        bitmapCopy.setPixels(pixels, 0, bitmapCopy.getWidth(), 0, 0, bitmapCopy.getWidth(), bitmapCopy.getHeight());
        this.cursorBitmap = bitmapCopy;
    }

    /**
     * Nonzero values never truncate to zero: 0.4 gives 1, -0.4 gives -1, 2.7 gives 2, and 0 gives
     * 0.
     */
    public static int toDirectionStep(float value) {
        int truncated = (int) value;
        return value > 0.0f ? Math.max(1, truncated) : value < 0.0f ? Math.min(-1, truncated) : 0;
    }

    /**
     * Depth-first search in child order. Each child is tested for scrolling in any of the four
     * directions before its own children are searched, and the first hit is returned, or null if
     * none can scroll.
     */
    public static View findScrollableChild(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt.canScrollVertically(1) || childAt.canScrollVertically(-1) || childAt.canScrollHorizontally(1) || childAt.canScrollHorizontally(-1)) {
                return childAt;
            }
            if (childAt instanceof ViewGroup) {
                View scrollableChild = findScrollableChild((ViewGroup) childAt);
                if (scrollableChild != null) {
                    return scrollableChild;
                }
            }
        }
        return null;
    }

}
