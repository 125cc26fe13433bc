/*
 * A frame layout that captures its own children into a backdrop image, which glass surfaces drawn
 * above it sample from. Setters and invalidation callbacks set backdropStale and request a redraw.
 * dispatchDraw then does three things in order: it refreshes the live-wallpaper capture,
 * recaptures the scene into contentBackdrop when needed, and below API 33 packs registered compat
 * surfaces into shared atlases. Luminance sampling goes through a source chain: windowForeground
 * first, then fallbackBackdrop, then glassBackdropSource, handed to backdropController. Repeated
 * samples are throttled and debounced through lastCheckTime, lastSettleTime and settleRunnable.
 * onAttachedToWindow registers listeners and replays pending view states, and onDetachedFromWindow
 * tears all of that down.
 */
package com.torlelio.nextui.glass.renderer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import unnamed.AtlasBackdrop;
import unnamed.AtlasEntry;
import unnamed.AtlasPlacement;
import unnamed.AtlasPool;
import unnamed.AutomaticForeground;
import unnamed.BackdropController;
import unnamed.BackdropKey;
import unnamed.BackdropSource;
import unnamed.BackdropViewState;
import unnamed.BatchCallback;
import unnamed.BatchPartitioner;
import unnamed.BatchRenderer;
import unnamed.BuiltinPredicate;
import unnamed.CanvasRef;
import unnamed.CaptureCallbackAdapter;
import unnamed.CaptureRegion;
import unnamed.CaptureResult;
import unnamed.CaptureScaling;
import unnamed.CaptureTarget;
import unnamed.CollectionUtils;
import unnamed.ColorBlur;
import unnamed.CompatBatch;
import unnamed.CompatCapture;
import unnamed.CompatTrace;
import unnamed.ConfigCallbacks;
import unnamed.ContentBackdrop;
import unnamed.ContentCaptureEntry;
import unnamed.ContrastListener;
import unnamed.ContrastWatcher;
import unnamed.DeferredPostTask;
import unnamed.DeferredProvider;
import unnamed.DesignMode;
import unnamed.DesignModeListener;
import unnamed.DisplayMetricsUtil;
import unnamed.DrawCallback;
import unnamed.EmptyList;
import unnamed.EqualityUtils;
import unnamed.FallbackBackdrop;
import unnamed.ForegroundSampler;
import unnamed.FrameCounter;
import unnamed.FunctionReference2;
import unnamed.GlassAccessibility;
import unnamed.GlassCaptureCallback;
import unnamed.GlassGeometry;
import unnamed.GlassRegistry;
import unnamed.GlassSurface;
import unnamed.GlassUnionSource;
import unnamed.GlowSpillController;
import unnamed.HighContrastListener;
import unnamed.LazyValue;
import unnamed.LiquidRunnable;
import unnamed.LiveWallpaperBackdrop;
import unnamed.MapUtils;
import unnamed.MathUtils;
import unnamed.OverlayMarker;
import unnamed.PageScrollRunnable;
import unnamed.PendingViewState;
import unnamed.PixelCopyCallback;
import unnamed.PreDrawCallback;
import unnamed.PreconditionHelper;
import unnamed.ReadbackBackdrop;
import unnamed.SceneCallback;
import unnamed.ScrollEdgeController;
import unnamed.ScrollEdgeEffect;
import unnamed.ScrollEdgeKind;
import unnamed.ScrollEdgeMode;
import unnamed.ScrollListener;
import unnamed.SurfaceSlot;
import unnamed.TargetRef;
import unnamed.TintResolver;
import unnamed.ToggleCallback;
import unnamed.TraceSupport;
import unnamed.TraceTag;
import unnamed.ValuePair;
import unnamed.ValueSupplier;
import unnamed.ViewAttachListener;
import unnamed.ViewHierarchy;
import unnamed.ViewPredicate;
import unnamed.WallpaperBackdrop;
import unnamed.WatcherHandle;

/**
 * The glass surface host. All state is meant for the UI thread, and nearly every mutator ends by
 * marking the backdrop stale, so the next draw pass recaptures.
 */
public final class LiquidSceneLayout extends FrameLayout implements GlassSurface {
   public static final int DEFAULT_FLAGS = 0;
   /**
    * When non-null, this color wins over the background drawable and the theme in
    * resolveBackgroundColor, so it becomes the base color painted under every capture.
    */
   public Integer contentCaptureBaseColor;
   /**
    * Holds the observer that received the scroll and pre-draw listeners at attach time, so detach
    * removes them from that same observer rather than from whatever getViewTreeObserver returns
    * later.
    */
   public ViewTreeObserver viewTreeObserver;
   /**
    * The captured scene image. It stays null until dispatchDraw first captures, and is released
    * again when content capture is disabled, when glass effects toggle, when the window becomes
    * visible, when a surface view forces clipping, and on detach.
    */
   public ContentBackdrop contentBackdrop;
   /**
    * Raised while this layout invalidates its own backdrop views, so onDescendantInvalidated does
    * not mistake those invalidations for content changes and trigger another capture.
    */
   public boolean suppressInvalidate;
   /**
    * Incremented once per dispatchDraw and reported as the frame id in the compat batch trace
    * counters.
    */
   public long opticalFrameId;
   public boolean televisionGlassAllowed;
   /**
    * The last link in the source chain used whenever neither a window foreground sampler nor a
    * fallback backdrop exists.
    */
   public BackdropSource glassBackdropSource;
   /**
    * A child drawn separately into liveWallpaperBackdrop. drawChild leaves it out of content
    * captures, and its invalidations re-arm pendingWallpaperFrame instead of counting as scene
    * changes.
    */
   public View liveWallpaperView;
   public LiveWallpaperBackdrop liveWallpaperBackdrop;
   /**
    * Exists only while glass effects are on, capture views are non-empty and
    * windowForegroundSampling is true; each rebuild releases the previous sampler first.
    */
   public ForegroundSampler windowForeground;
   public FallbackBackdrop fallbackBackdrop;
   /**
    * When true, selectBackdrop returns the window sampler even for callers that ask for the
    * wallpaper override.
    */
   public boolean sampleBareForegroundFromWindow;
   public boolean contentBackdropEnabled;
   public boolean contentBackdropUpdatesPaused;
   /**
    * True only while target.capture runs in dispatchDraw. During that window drawChild skips glass
    * children, onDescendantInvalidated ignores changes and getFlatContentBackdrop returns null.
    */
   public boolean capturing;
   /**
    * A flat-blur capture reused across calls of drawCaptureContent; it is created lazily there and
    * released by releaseFlatBackdrop.
    */
   public AtlasBackdrop frostBackdrop;
   /**
    * True while settleRunnable is posted. Both onDescendantInvalidated and onLayout consult it, so
    * they restart the delay instead of sampling at once.
    */
   public boolean settlePending;
   /**
    * Uptime in milliseconds of the last sampling allowed by refreshThrottled; it enforces the 120
    * ms gap between samples.
    */
   public long lastCheckTime;
   /**
    * Uptime in milliseconds of the last sample. With a live wallpaper it enforces the 400 ms
    * spacing in refreshThrottled and scheduleSettle.
    */
   public long lastSettleTime;
   public Boolean cachedDrawFlag;
   public boolean layoutDirty;
   /**
    * A one-shot decision for the next dispatchDraw. True forces the backdrop to be dropped, false
    * forces the normal capture path, and null lets surface-view detection decide; it is cleared
    * after each use.
    */
   public Boolean pendingBackdropOverride;
   /**
    * Bundles the accessibility callback and contrast listeners registered in onAttachedToWindow so
    * onDetachedFromWindow can close them together.
    */
   public WatcherHandle accessibilityWatcher;
   public DesignMode designMode = DesignMode.V1_NEUTRAL;
   /**
    * Maps each view group to its over-scroll mode from before suppression, so lifting suppression
    * restores it. Weak keys let removed views be collected.
    */
   public final WeakHashMap savedOverScrollModes = new WeakHashMap();
   public final GlassRegistry glassRegistry = new GlassRegistry();
   /**
    * Views that draw from the backdrop. Each BackdropViewState carries an invalidated flag that
    * limits refreshCapturedViews to one invalidate per view per frame; entries are pruned once
    * their view is detached.
    */
   public final WeakHashMap visibleBackdropViews = new WeakHashMap();
   /**
    * This layout's global visible rect. Callers fill it through getGlobalVisibleRect before
    * isViewVisibleOnScreen intersects against it.
    */
   public final Rect visibleRect = new Rect();
   public final Rect scratchRect = new Rect();
   /**
    * Scratch bounds handed to GlassGeometry.hasSurfaceView during each draw.
    */
   public final Rect backdropBounds = new Rect();
   /**
    * Reused for the theme lookup in resolveBackgroundColor, so no TypedValue is allocated per
    * call.
    */
   public final TypedValue typedValue = new TypedValue();
   /**
    * Set by releaseResources and cleared at the start of onAttachedToWindow.
    */
   private boolean released;
   /**
    * Starts true so the first draw with eligible targets captures the scene.
    */
   public boolean backdropStale = true;
   /**
    * The compat batch is built on first use. The release paths test isInitialized first so they
    * never create a batch just to release it.
    */
   public final LazyValue compatBatchLazy;
   /**
    * Capture views that are drawn from a PixelCopy snapshot of their window instead of being drawn
    * directly.
    */
   public List externalContentCaptureViews;
   /**
    * Holds one ContentCaptureEntry per external capture view. Entries are disposed whenever the
    * external list changes or the layout detaches.
    */
   public final LinkedHashMap contentCaptureCache;
   /**
    * The frosting amount, kept within 0 to 1 by setGlassFrosting.
    */
   public float glassFrosting;
   public boolean glassEffectsEnabled;
   /**
    * Set whenever the live wallpaper view needs recapturing. dispatchDraw clears it just before
    * capturing, and it starts true so the first eligible frame captures.
    */
   public boolean pendingWallpaperFrame;
   public boolean windowForegroundSampling;
   /**
    * The views drawn into a content capture. When this list is empty, drawCaptureContent draws the
    * backdrop and then every child.
    */
   public List contentCaptureViews;
   public final int[] nestedScrollOffset;
   public final int[] nestedScrollConsumed;
   /**
    * The delayed settle task. It is removed before each repost, so only one copy is ever pending,
    * and it is removed again on detach.
    */
   public final PageScrollRunnable settleRunnable;
   public boolean contentBackdropTracksScroll;
   /**
    * Gates refreshAll; while false, refreshAll does nothing at all.
    */
   public boolean opticalScrollUpdatesEnabled;
   public final ScrollListener scrollListener;
   public final ScrollEdgeController scrollEdgeController;
   public final PreDrawCallback preDrawListener;
   public final ArrayList designModeListeners;
   public final ConfigCallbacks configCallbacks;
   public final GlowSpillController glowSpill;
   public final BackdropController backdropController;
   /**
    * Selected and enabled states remembered per view and replayed into the controller on every
    * attach. Weak keys drop views that are gone.
    */
   public final WeakHashMap pendingAttachStates;
   /**
    * Created on first access, after construction, since it captures this layout.
    */
   public final LazyValue automaticForegroundLazy;

   public LiquidSceneLayout(Context context) {
      this(context, (AttributeSet)null);
   }

   public LiquidSceneLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Built lazily; nothing below API 33 touches it until a compat batch is actually needed.
      this.compatBatchLazy = new LazyValue(new ValueSupplier((byte) 29));
      EmptyList emptyList = EmptyList.INSTANCE;
      this.externalContentCaptureViews = emptyList;
      this.contentCaptureCache = new LinkedHashMap();
      this.glassFrosting = 0.5F;
      this.glassEffectsEnabled = true;
      this.pendingWallpaperFrame = true;
      this.windowForegroundSampling = true;
      this.contentCaptureViews = emptyList;
      this.nestedScrollOffset = new int[2];
      this.nestedScrollConsumed = new int[2];
      this.settleRunnable = new PageScrollRunnable(this, (byte) 9);
      this.contentBackdropTracksScroll = true;
      this.opticalScrollUpdatesEnabled = true;
      this.scrollListener = new ScrollListener(this, (byte) 1);
      // The scroll-edge controller is wired up in place, with an empty effect map keyed by edge
      // kind and automatic mode.
      ScrollEdgeController edgeController = new ScrollEdgeController();
      edgeController.host = this;
      edgeController.effects = new EnumMap(ScrollEdgeKind.class);
      edgeController.bounds = new Rect();
      edgeController.mode = ScrollEdgeMode.AUTOMATIC;
      this.scrollEdgeController = edgeController;
      // Disabling child clipping lets children draw beyond their own bounds inside this layout.
      this.setClipChildren(false);
      this.preDrawListener = new PreDrawCallback(this, (byte) 1);
      this.designModeListeners = new ArrayList();
      this.configCallbacks = new ConfigCallbacks(this, (byte) 0);
      this.glowSpill = new GlowSpillController(this);
      this.backdropController = new BackdropController(this);
      this.pendingAttachStates = new WeakHashMap();
      this.automaticForegroundLazy = new LazyValue(new LiquidRunnable(this, (byte) 3));
   }

   /**
    * Static entry point that runs the settle step; see settleForeground$lambda$0.
    */
   public static void settleForeground(LiquidSceneLayout layout) {
      settleForeground$lambda$0(layout);
   }

   // Draws the scene content into a capture; overlay views are drawn on top of a flat backdrop when possible.
   public static final void drawCaptureContent(LiquidSceneLayout layout, Canvas canvas) {
      // With no capture views, the scene is the backdrop plus all children. superDispatchDraw goes
      // straight to FrameLayout, so this layout's own capture logic is not re-entered.
      if (layout.contentCaptureViews.isEmpty()) {
         layout.drawBackdrop(canvas);
         layout.superDispatchDraw(canvas);
      } else {
         // Only views marked with OverlayMarker qualify for the flat path, where they are drawn
         // over a reusable flat capture.
         ArrayList overlays = new ArrayList();
         for (Object view : layout.contentCaptureViews) {
            if (view instanceof OverlayMarker) {
               overlays.add(view);
            }
         }

         // The flat path is taken when overlays exist, or when some scroll edge effect has both
         // ends visible and a positive thickness. For example, with no overlays and no effects the
         // block breaks out, and the backdrop and every capture view are drawn directly instead.
         drawFlat: {
            if (overlays.isEmpty()) {
               Collection effects = ((EnumMap) layout.scrollEdgeController.effects).values();
               if (effects.isEmpty()) {
                  break drawFlat;
               }

               Iterator iterator = effects.iterator();
               ScrollEdgeEffect effect;
               do {
                  if (!iterator.hasNext()) {
                     break drawFlat;
                  }

                  effect = (ScrollEdgeEffect) iterator.next();
               } while (!effect.startVisible || !effect.endVisible || !(effect.thickness > 0.0F));
            }

            // The flat path needs a hardware canvas on API 33 or later; otherwise control falls
            // out of the block to the direct drawing below.
            if (canvas.isHardwareAccelerated() && Build.VERSION.SDK_INT >= 33) {
               AtlasBackdrop flat = layout.frostBackdrop;
               boolean created = flat == null;
               if (flat == null) {
                  flat = new AtlasBackdrop();
                  layout.frostBackdrop = flat;
               }

               // Captures the full layout size into the flat backdrop, draws it at the origin, and
               // then draws only the overlay views on top.
               flat.capture(layout.getWidth(), layout.getHeight(), new SceneCallback(layout, (byte) 2));
               flat.draw(canvas, 0.0F, 0.0F);
               layout.drawCapturedViews(canvas, overlays);
               // When the flat backdrop was created during this call, a follow-up task is posted
               // with the overlay list.
               if (created) {
                  layout.post(new DeferredPostTask(overlays, (byte) 5));
               }

               return;
            }
         }

         // Fallback: paint the base backdrop and draw every capture view directly.
         layout.drawBackdrop(canvas);
         layout.drawCapturedViews(canvas, layout.contentCaptureViews);
      }
   }

   public final GlassRegistry getGlassRegistry() {
      return this.glassRegistry;
   }

   @Override
   public DesignMode getDesignMode() {
      return this.designMode;
   }

   @Override
   public boolean getLiquidModalGlassEnabledByDefault() {
      return false;
   }

   private final AutomaticForeground getAutomaticForeground() {
      return (AutomaticForeground)this.automaticForegroundLazy.getValue();
   }

   public final boolean getGlassEffectsEnabled() {
      return this.glassEffectsEnabled;
   }

   public final BackdropSource getGlassBackdropSource() {
      return this.glassBackdropSource;
   }

   public final boolean getWindowForegroundSampling() {
      return this.windowForegroundSampling;
   }

   public final boolean getSampleBareForegroundFromWindow$next_ui() {
      return this.sampleBareForegroundFromWindow;
   }

   /**
    * Content is captured when liquid glass is on, or when flat blur applies.
    */
   private final boolean getCapturesContent() {
      return this.glassEffectsEnabled || this.getFlatBlurEnabled();
   }

   /**
    * Flat blur needs API 31 or later and the V2_BLUR design mode.
    */
   private final boolean getFlatBlurEnabled() {
      if (Build.VERSION.SDK_INT >= 31 && this.getDesignMode() == DesignMode.V2_BLUR) {
         LinkedHashSet listeners = GlassAccessibility.listeners;
         return true;
      }

      return false;
   }

   /**
    * Runs when the delayed settle fires. It clears the pending flag before anything else, so the
    * scheduleSettle call at the end can defer again if the wallpaper spacing has not yet passed.
    */
   private static final void settleForeground$lambda$0(LiquidSceneLayout layout) {
      layout.settlePending = false;
      BackdropController.refresh(layout.backdropController, true, 4);
      layout.scheduleSettle();
   }

   /**
    * Bits 2 and 4 of the mask replace animated and immediate with false. For example, a mask of 6
    * passes false for both whatever the caller gave.
    */
   public static void trackView$default(LiquidSceneLayout layout, View view, boolean animated, boolean immediate, int mask) {
      boolean animatedValue = (mask & 2) != 0 ? false : animated;
      boolean immediateValue = (mask & 4) != 0 ? false : immediate;
      layout.backdropController.track(view, animatedValue, immediateValue);
   }

   /**
    * Samples the foreground only when a sampler exists, the layout is shown and its window
    * visibility is 0 (visible).
    */
   public final void refreshThrottled() {
      ForegroundSampler fg = this.windowForeground;
      if (fg != null && this.isShown() && this.getWindowVisibility() == 0) {
         long now = SystemClock.uptimeMillis();
         // At least 120 ms must pass since the last check, and with a live wallpaper also 400 ms
         // since the last settle. For example, with a last check at 1000 and now at 1130, sampling
         // goes ahead without a wallpaper. With a wallpaper whose last settle was at 900, it is
         // skipped, because 230 is less than 400.
         if (now - this.lastCheckTime >= 120L && (this.liveWallpaperView == null || now - this.lastSettleTime >= 400L)) {
            // Both timestamps move together, so a throttled sample also counts as a settle for the
            // wallpaper spacing.
            this.lastCheckTime = now;
            this.lastSettleTime = now;
            fg.sample(new LiquidRunnable(this, (byte) 2));
         }
      }
   }

   /**
    * Samples now, or with a live wallpaper postpones until 400 ms after the last settle. For
    * example, with the last settle at 1000 and now at 1250, settleRunnable is reposted to run in
    * 150 ms.
    */
   public final void scheduleSettle() {
      ForegroundSampler fg = this.windowForeground;
      if (fg != null) {
         long now;
         if (this.liveWallpaperView != null) {
            now = this.lastSettleTime + 400L - SystemClock.uptimeMillis();
            if (now > 0L) {
               this.settlePending = true;
               this.removeCallbacks((Runnable)this.settleRunnable);
               this.postDelayed((Runnable)this.settleRunnable, now);
               return;
            }
         }

         // No wallpaper spacing is pending, so the sample is stamped and taken immediately.
         this.lastSettleTime = SystemClock.uptimeMillis();
         fg.sample(new LiquidRunnable(this, (byte) 4));
      }
   }

   /**
    * Debounces settling. Each call cancels the pending run and restarts the 140 ms delay, so a
    * burst of changes produces one settle after it ends.
    */
   public final void scheduleDelayedSettle() {
      this.settlePending = true;
      this.removeCallbacks((Runnable)this.settleRunnable);
      this.postDelayed((Runnable)this.settleRunnable, 140L);
   }

   /** True from releaseResources until the layout is attached again. */
   public final boolean isReleased() {
      return this.released;
   }

   /** Samples the backdrop and the window foreground anew. */
   public final void resetSampling() {
      this.markStale(1);
      this.refreshForeground();
   }

   /**
    * Frees the captures and caches while the layout stays attached. The stale mark and
    * captured-view invalidation afterwards make the next frame rebuild what is needed.
    */
   public final void releaseResources() {
      this.released = true;
      this.releaseLiveWallpaperBackdrop();
      this.pendingWallpaperFrame = true;
      ContentBackdrop backdrop = this.contentBackdrop;
      if (backdrop != null) {
         backdrop.release();
      }

      this.contentBackdrop = null;
      this.releaseFlatBackdrop();
      if (this.compatBatchLazy.isInitialized()) {
         this.getCompatBatch$next_ui().release();
      }

      // Below API 33 the shared batch renderer state is released as well.
      if (Build.VERSION.SDK_INT < 33) {
         ThreadLocal rendererState = BatchRenderer.current;
         CompatTrace.releaseAll();
      }

      // The wallpaper shader cache is static, so this eviction affects every layout, not just this
      // one.
      WallpaperBackdrop.shaderCache.evictAll();
      this.markStale(1);
      this.invalidateCapturedViews();
   }

   /**
    * The state is kept in pendingAttachStates as well as registered, so onAttachedToWindow can
    * register it again after a detach cleared the controller.
    */
   public final void registerViewState(View view, boolean selected, boolean enabled) {
      PendingViewState state = new PendingViewState(selected, enabled);
      this.pendingAttachStates.put(view, state);
      this.backdropController.register(view, selected, enabled);
   }

   /**
    * Removes the view from both the attach replay map and the controller, so it is not registered
    * again on the next attach.
    */
   public final void unregisterView(View view) {
      this.pendingAttachStates.remove(view);
      BackdropController controller = this.backdropController;
      controller.registeredViews.remove(view);
      controller.unregister(view);
   }

   /**
    * Duplicate registrations are ignored, so each listener hears each change once.
    */
   public final void addDesignModeListener(DesignModeListener listener) {
      if (!this.designModeListeners.contains(listener)) {
         this.designModeListeners.add(listener);
      }
   }

   /**
    * A new callback replaces any earlier one for the same view. The attach-state listener is added
    * only once per view and is removed in onDetachedFromWindow.
    */
   public final void registerCaptureCallback(View view, GlassCaptureCallback callback) {
      CaptureCallbackAdapter adapter = new CaptureCallbackAdapter(callback);
      BackdropController controller = this.backdropController;
      controller.captureCallbacks.put(view, adapter);
      WeakHashMap attached = controller.attachListeners;
      if (!attached.containsKey(view)) {
         ViewAttachListener listener = new ViewAttachListener(controller, (byte) 6);
         attached.put(view, listener);
         view.addOnAttachStateChangeListener(listener);
      }
   }

   public final boolean getTelevisionGlassAllowed() {
      return this.televisionGlassAllowed;
   }

   public final GlowSpillController getGlowSpill$next_ui() {
      return this.glowSpill;
   }

   /**
    * Walks view groups recursively. Views that are not groups are left untouched, and a group's
    * children are visited whether or not the group itself changed.
    */
   public final void setOverScrollSuppressed(View view, boolean suppressed) {
      if (view instanceof ViewGroup) {
         WeakHashMap savedModes = this.savedOverScrollModes;
         if (suppressed) {
            // The original mode is saved only on the first suppression, so suppressing twice still
            // restores the value from before the first call.
            if (savedModes.get(view) == null) {
               savedModes.put(view, ((ViewGroup)view).getOverScrollMode());
            }

            ((ViewGroup)view).setOverScrollMode(2);
         } else {
            // A group that never had a saved mode keeps its current mode when suppression is
            // lifted.
            Integer savedMode = (Integer)savedModes.remove(view);
            if (savedMode != null) {
               ((ViewGroup)view).setOverScrollMode(savedMode.intValue());
            }
         }

         ViewGroup group = (ViewGroup)view;
         int childCount = group.getChildCount();
         for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            this.setOverScrollSuppressed(child, suppressed);
         }
      }
   }

   /**
    * Already-tracked views are ignored. A new one triggers a recapture only when content backdrops
    * are enabled.
    */
   public final void addCapturedView(View view) {
      if (!this.visibleBackdropViews.containsKey(view)) {
         this.visibleBackdropViews.put(view, new BackdropViewState());
         if (this.contentBackdropEnabled) {
            this.backdropStale = true;
            this.postInvalidateOnAnimation();
         }
      }

   }

   /**
    * The layers value is not read here; every call sets the stale flag and invalidates through
    * FrameLayout, bypassing this class's invalidate override so it does not recurse.
    */
   public final void markStale(int layers) {
      this.backdropStale = true;
      super.invalidate();
   }

   /**
    * Any invalidation of the layout itself also marks the backdrop stale.
    */
   @Override
   public final void invalidate() {
      this.markStale(1);
   }

   public final int getBackdropBaseColor$next_ui() {
      return this.resolveBackgroundColor();
   }

   /**
    * The order matters. The backdrop is marked stale when it follows scroll, captured views are
    * invalidated, edge effects and the sampler are refreshed, the controller updates, a throttled
    * sample may run, and a debounced settle is queued last.
    */
   public final void refreshAll() {
      if (this.opticalScrollUpdatesEnabled) {
         if (this.contentBackdropTracksScroll) {
            this.markStale(8);
         }

         this.refreshCapturedViews();
         this.scrollEdgeController.update();
         ForegroundSampler fg = this.windowForeground;
         if (fg != null) {
            fg.invalidate();
         }

         BackdropController.refresh(this.backdropController, false, 1);
         this.refreshThrottled();
         this.scheduleDelayedSettle();
      }
   }

   /**
    * A settle is scheduled only while a window sampler exists, since only that sampler has
    * anything to resample.
    */
   public final void refreshForeground() {
      ForegroundSampler fg = this.windowForeground;
      if (fg != null) {
         fg.invalidate();
      }

      BackdropController.refresh(this.backdropController, false, 5);
      if (this.windowForeground != null) {
         this.scheduleDelayedSettle();
      }

   }

   public final float getGlassFrosting() {
      return this.glassFrosting;
   }

   /**
    * Returns the backdrop only once it reports ready, so callers never draw a half-built capture.
    */
   public final ContentBackdrop getContentBackdrop$next_ui() {
      ContentBackdrop backdrop = this.contentBackdrop;
      if (backdrop != null && backdrop.isReady()) {
         return backdrop;
      }

      return null;
   }

   /**
    * A refresh is needed when the backdrop is marked stale, missing or not yet ready.
    */
   public final boolean getContentBackdropNeedsRefresh$next_ui() {
      return this.backdropStale || this.contentBackdrop == null || !this.contentBackdrop.isReady();
   }

   public final boolean getHasPendingLiveWallpaperFrame$next_ui() {
      return this.liveWallpaperView != null && this.pendingWallpaperFrame;
   }

   public final boolean getContentBackdropEnabled() {
      return this.contentBackdropEnabled;
   }

   public final boolean getContentBackdropUpdatesPaused() {
      return this.contentBackdropUpdatesPaused;
   }

   public final boolean getOpticalScrollUpdatesEnabled$next_ui() {
      return this.opticalScrollUpdatesEnabled;
   }

   public final long getOpticalFrameId$next_ui() {
      return this.opticalFrameId;
   }

   public final ScrollEdgeMode getScrollEdgeMode() {
      return (ScrollEdgeMode)this.scrollEdgeController.mode;
   }

   public final List<View> getContentCaptureViews() {
      return this.contentCaptureViews;
   }

   public final List<View> getExternalContentCaptureViews() {
      return this.externalContentCaptureViews;
   }

   public final Integer getContentCaptureBaseColor() {
      return this.contentCaptureBaseColor;
   }

   /**
    * Exposed only after the refined wallpaper capture is ready.
    */
   public final LiveWallpaperBackdrop getLiveWallpaperBackdrop$next_ui() {
      LiveWallpaperBackdrop backdrop = this.liveWallpaperBackdrop;
      if (backdrop != null && backdrop.refined.isReady()) {
         return backdrop;
      }

      return null;
   }

   public final View getLiveWallpaperView() {
      return this.liveWallpaperView;
   }

   /**
    * The flat backdrop needs content capture enabled and flat blur active, and it is withheld
    * while a capture is running so that capture does not read the image being written.
    */
   public final ContentBackdrop getFlatContentBackdrop$next_ui() {
      ContentBackdrop rawBackdrop = this.getContentBackdrop$next_ui();
      if (rawBackdrop != null && this.contentBackdropEnabled && this.getFlatBlurEnabled() && !this.capturing) {
         return rawBackdrop;
      }

      return null;
   }

   // Builds a small blurred shader from the wallpaper drawable, cached per drawable and size.
   public final BitmapShader createBackdropShader() {
      // Only non-neutral modes with a WallpaperBackdrop source get a shader. Zero-size views and
      // plain ColorDrawable wallpapers return null.
      if (this.getDesignMode() != DesignMode.V1_NEUTRAL) {
         BackdropSource source = this.glassBackdropSource;
         WallpaperBackdrop wp = source instanceof WallpaperBackdrop ? (WallpaperBackdrop)source : null;
         if (wp != null) {
            Drawable drawable = wp.drawable;
            View view = wp.view;
            int width = view.getWidth();
            int height = view.getHeight();
            if (width > 0 && height > 0 && !(drawable instanceof ColorDrawable)) {
               BackdropKey key = new BackdropKey(drawable, width, height);
               // The key combines the drawable with the view size, so the cached shader is reused
               // until the drawable or either dimension changes.
               if (key.equals(wp.shaderKey)) {
                  return wp.shader;
               }

               float viewWidth = width;
               // The bitmap is 96 pixels wide with the aspect ratio kept. For example, a 1080 by
               // 2340 view gives 2340 × 96 / 1080 = 208 rows.
               int scaledHeight = (int) (height * 96 / viewWidth);
               // Very wide views can round down to 0 rows; the height is held at 1 because a
               // bitmap needs positive dimensions.
               if (scaledHeight < 1) {
                  scaledHeight = 1;
               }

               Bitmap bmp = Bitmap.createBitmap(96, scaledHeight, Bitmap.Config.ARGB_8888);
               // This resets the wallpaper drawable's own bounds to the small bitmap size before
               // drawing into it.
               drawable.setBounds(0, 0, 96, scaledHeight);
               drawable.draw(new Canvas(bmp));
               int[] pixels = new int[scaledHeight * 96];
               bmp.getPixels(pixels, 0, 96, 0, 0, 96, scaledHeight);
               // The pixels are blurred with radius 3.5 at this reduced size, which keeps the blur
               // cheap, and are then written back into the bitmap.
               bmp.setPixels(ColorBlur.blur(pixels, 96, scaledHeight, 3.5F), 0, 96, 0, 0, 96, scaledHeight);
               wp.shaderKey = key;
               Shader.TileMode mode = Shader.TileMode.CLAMP;
               BitmapShader bs = new BitmapShader(bmp, mode, mode);
               Matrix mat = new Matrix();
               // The local matrix scales the small bitmap back up to the view. In the 1080 by 2340
               // example, both factors are 1080 / 96 = 2340 / 208 = 11.25.
               mat.setScale(viewWidth / 96.0F, (float) height / scaledHeight);
               bs.setLocalMatrix(mat);
               wp.shader = bs;
               return bs;
            }
         }
      }

      return null;
   }

   /**
    * Returns at the first attached view that passes the predicate and is on screen. It also fails
    * when this layout has no global visible area, which also fills visibleRect for
    * isViewVisibleOnScreen.
    */
   public final boolean hasVisibleCapturedView(ViewPredicate predicate) {
      WeakHashMap views = this.visibleBackdropViews;
      if (!views.isEmpty() && this.getGlobalVisibleRect(this.visibleRect)) {
         Set keys = views.keySet();
         if (!keys.isEmpty()) {
            for (View view : (Set<View>) keys) {
               if (view.isAttachedToWindow() && (Boolean) predicate.invoke(view) && this.isViewVisibleOnScreen(view)) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   public final void setTelevisionGlassAllowed(boolean allowed) {
      this.televisionGlassAllowed = allowed;
   }

   @Override
   public final void onAttachedToWindow() {
      // The released flag is cleared first, so isReleased is false for everything that runs during
      // attach.
      this.released = false;
      super.onAttachedToWindow();
      BackdropController controller = this.backdropController;
      // Replays every remembered registration, because onDetachedFromWindow clears the
      // controller's registered views.
      Iterator iterator = this.pendingAttachStates.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         View view = (View)entry.getKey();
         PendingViewState viewState = (PendingViewState)entry.getValue();
         controller.register(view, viewState.selected, viewState.enabled);
      }

      // The automatic foreground runs only in liquid glass mode; setDesignMode and
      // setGlassEffectsEnabled start or stop it later.
      if (this.getDesignMode() == DesignMode.V2_LIQUID_GLASS) {
         this.getAutomaticForeground().start();
      }

      // Configuration callbacks are registered on the application context and removed from the
      // same context on detach.
      this.getContext().getApplicationContext().registerComponentCallbacks(this.configCallbacks);
      LinkedHashSet listeners = GlassAccessibility.listeners;
      Context context = this.getContext();
      FunctionReference2 callback = new FunctionReference2(0, this, LiquidSceneLayout.class, "onGlassAccessibilityChanged",
            "onGlassAccessibilityChanged()V", 0, (byte) 15);
      // The accessibility callback joins the shared static listener set, and the cached value is
      // cleared so the next read recomputes it.
      GlassAccessibility.listeners.add(callback);
      ContrastWatcher highContrastWatcher = null;
      GlassAccessibility.cached = null;
      Context applicationContext = context.getApplicationContext();
      ToggleCallback onChange = new ToggleCallback(callback, (byte) 11);
      int sdk = Build.VERSION.SDK_INT;
      ContrastWatcher contrastWatcher;
      // Contrast change listening needs API 34 or later and a UiModeManager. Without them the
      // contrast watcher stays null.
      if (sdk >= 34) {
         UiModeManager uiModeManager = applicationContext.getSystemService(UiModeManager.class);
         if (uiModeManager != null) {
            ContrastListener contrastListener = new ContrastListener(onChange);
            uiModeManager.addContrastChangeListener(applicationContext.getMainExecutor(), contrastListener);
            contrastWatcher = new ContrastWatcher(uiModeManager, contrastListener, (byte) 0);
         } else {
            contrastWatcher = null;
         }
      } else {
         contrastWatcher = null;
      }

      // High-contrast listening through AccessibilityManager is added only on API 36 or later.
      if (sdk >= 36) {
         AccessibilityManager accessibilityManager = applicationContext.getSystemService(AccessibilityManager.class);
         if (accessibilityManager != null) {
            HighContrastListener highContrastListener = new HighContrastListener(onChange);
            highContrastListener.register(accessibilityManager, applicationContext.getMainExecutor());
            highContrastWatcher = new ContrastWatcher(accessibilityManager, highContrastListener, (byte) 1);
         }
      }

      this.accessibilityWatcher = new WatcherHandle(callback, contrastWatcher, highContrastWatcher);
      // A sampler is created here only if glass is on, capture views exist and none survived.
      // Detach nulls the sampler, so this rebuilds it after a reattach.
      if (this.glassEffectsEnabled && !this.contentCaptureViews.isEmpty() && this.windowForeground == null) {
         ForegroundSampler sampler = this.createForegroundSampler();
         BackdropSource source = sampler;
         this.windowForeground = sampler;
         if (source == null) {
            source = this.fallbackBackdrop;
            if (source == null) {
               source = this.glassBackdropSource;
            }
         }

         controller.setSource(source);
      }

      this.layoutDirty = false;
      // Non-neutral modes suppress over-scroll across the whole subtree.
      this.setOverScrollSuppressed(this, this.getDesignMode() != DesignMode.V1_NEUTRAL);
      ViewTreeObserver observer = this.getViewTreeObserver();
      observer.addOnScrollChangedListener(this.scrollListener);
      observer.addOnPreDrawListener(this.preDrawListener);
      this.viewTreeObserver = observer;
   }

   /**
    * A view counts as visible only when it is shown, no view on its parent chain has alpha 0 or
    * less, and its global rect intersects visibleRect. Callers must therefore fill visibleRect
    * first.
    */
   public final boolean isViewVisibleOnScreen(View view) {
      if (view.isShown()) {
         View current = view;
         while (current != null) {
            if (current.getAlpha() <= 0.0F) {
               return false;
            }

            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View)parent : null;
         }

         Rect rect = this.scratchRect;
         if (view.getGlobalVisibleRect(rect) && Rect.intersects(this.visibleRect, rect)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final void onDetachedFromWindow() {
      this.getAutomaticForeground().stop();
      this.releaseFlatBackdrop();
      BackdropController controller = this.backdropController;
      WeakHashMap attachListeners = controller.attachListeners;
      // Cancels any running fade before the controller's maps are cleared below.
      ValueAnimator animator = controller.fadeAnimator;
      if (animator != null) {
         animator.cancel();
      }

      // Each attach-state listener is removed from its view, so views that outlive this layout
      // hold no callback into the cleared controller.
      for (Map.Entry entry : (Set<Map.Entry>) MapUtils.toMap(attachListeners).entrySet()) {
         ((View) entry.getKey())
               .removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) entry.getValue());
      }

      attachListeners.clear();
      controller.captureCallbacks.clear();
      controller.captureRegions.clear();
      controller.fadeTargets.clear();
      controller.fadingViews.clear();
      controller.sampledRegions.clear();
      controller.sampledTints.clear();
      controller.registeredViews.clear();
      controller.pendingSamples.clear();
      controller.tintTargets.clear();
      controller.activeSample = null;
      this.getContext().getApplicationContext().unregisterComponentCallbacks(this.configCallbacks);
      WatcherHandle watcher = this.accessibilityWatcher;
      if (watcher != null) {
         if (watcher instanceof AutoCloseable) {
            watcher.close();
         } else {
            if (!((Object) watcher instanceof ExecutorService)) {
               PreconditionHelper.fail();
               return;
            }

            ExecutorService service = (ExecutorService) (Object) watcher;
            if (service != ForkJoinPool.commonPool()) {
               boolean terminated = service.isTerminated();
               if (!terminated) {
                  service.shutdown();
                  boolean interrupted = false;
                  while (!terminated) {
                     try {
                        terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                     } catch (InterruptedException e) {
                        if (!interrupted) {
                           service.shutdownNow();
                           interrupted = true;
                        }
                     }
                  }

                  if (interrupted) {
                     Thread.currentThread().interrupt();
                  }
               }
            }
         }
      }

      // Clearing the handle makes the next attach register fresh listeners.
      this.accessibilityWatcher = null;
      LinkedHashMap cache = this.contentCaptureCache;
      // Each entry is marked disposed and loses its bitmap, listener and view reference before the
      // cache is cleared, so anything still holding an old entry sees it as disposed.
      for (ContentCaptureEntry entry : (Collection<ContentCaptureEntry>) cache.values()) {
         entry.disposed = true;
         entry.listener = null;
         entry.bitmap = null;
         entry.viewRef.clear();
      }

      cache.clear();
      // The pending settle is cancelled and its flag reset, so no settle runs after detach.
      this.removeCallbacks((Runnable)this.settleRunnable);
      this.settlePending = false;
      ForegroundSampler sampler = this.windowForeground;
      if (sampler != null) {
         sampler.release();
      }

      this.windowForeground = null;
      this.fallbackBackdrop = null;
      // With the sampler and fallback gone, the controller falls back to the plain glass source.
      controller.setSource(this.glassBackdropSource);
      this.pendingBackdropOverride = null;
      this.backdropStale = true;
      ViewTreeObserver vto = this.viewTreeObserver;
      if (vto != null) {
         // Listeners are removed only from an observer that is still alive; a dead observer would
         // throw.
         if (!vto.isAlive()) {
            vto = null;
         }

         if (vto != null) {
            vto.removeOnScrollChangedListener(this.scrollListener);
            vto.removeOnPreDrawListener(this.preDrawListener);
         }
      }

      this.viewTreeObserver = null;
      this.scrollEdgeController.release();
      ContentBackdrop backdrop = this.contentBackdrop;
      if (backdrop != null) {
         backdrop.release();
      }

      this.contentBackdrop = null;
      this.releaseLiveWallpaperBackdrop();
      this.pendingWallpaperFrame = true;
      if (this.compatBatchLazy.isInitialized()) {
         this.getCompatBatch$next_ui().release();
      }

      if (Build.VERSION.SDK_INT < 33) {
         ThreadLocal rendererState = BatchRenderer.current;
         CompatTrace.releaseAll();
      }

      // FrameLayout's detach runs last, after all of this layout's resources are released.
      super.onDetachedFromWindow();
   }

   /**
    * An equal list is a no-op. Otherwise the old sampler is released, and a new one is created
    * only for a non-empty list with glass on; the source then follows the usual chain.
    */
   public final void setContentCaptureViews(List<? extends View> views) {
      if (EqualityUtils.areEqual(this.contentCaptureViews, views)) {
         return;
      }

      this.backdropStale = true;
      this.contentCaptureViews = views;
      ForegroundSampler previous = this.windowForeground;
      if (previous != null) {
         previous.release();
      }

      BackdropSource source;
      ForegroundSampler sampler;
      if (!views.isEmpty() && this.glassEffectsEnabled) {
         sampler = this.createForegroundSampler();
         source = sampler;
      } else {
         sampler = null;
         source = null;
      }

      this.windowForeground = sampler;
      if (source == null) {
         source = this.fallbackBackdrop;
         if (source == null) {
            source = this.glassBackdropSource;
         }
      }

      this.backdropController.setSource(source);
      this.markStale(1);
      // Sampling the new configuration may be deferred by the live-wallpaper spacing.
      this.scheduleSettle();
   }

   /**
    * Changing the external views disposes every cached PixelCopy entry, so snapshots of views no
    * longer in the list are not drawn again.
    */
   public final void setExternalContentCaptureViews(List<? extends View> views) {
      if (EqualityUtils.areEqual(this.externalContentCaptureViews, views)) {
         return;
      }

      this.backdropStale = true;
      LinkedHashMap cache = this.contentCaptureCache;
      for (ContentCaptureEntry entry : (Collection<ContentCaptureEntry>) cache.values()) {
         entry.disposed = true;
         entry.listener = null;
         entry.bitmap = null;
         entry.viewRef.clear();
      }

      cache.clear();
      this.externalContentCaptureViews = views;
      this.markStale(1);
   }

   /**
    * Changing the base color refreshes the captured views, the controller's tints and the captured
    * backdrop together.
    */
   public final void setContentCaptureBaseColor(Integer color) {
      if (!EqualityUtils.areEqual(this.contentCaptureBaseColor, color)) {
         this.contentCaptureBaseColor = color;
         this.refreshCapturedViews();
         BackdropController.refresh(this.backdropController, false, 5);
         this.markStale(1);
      }

   }

   /**
    * Disabling frees the captured image at once; enabling leaves the capture to the next draw.
    */
   public final void setContentBackdropEnabled(boolean enabled) {
      if (this.contentBackdropEnabled != enabled) {
         this.backdropStale = true;
         this.contentBackdropEnabled = enabled;
         if (!enabled) {
            ContentBackdrop backdrop = this.contentBackdrop;
            if (backdrop != null) {
               backdrop.release();
            }

            this.contentBackdrop = null;
         }

         this.markStale(1);
      }

   }

   /**
    * The flag is stored before setDesignMode is called. Inside it, setGlassEffectsEnabled sees the
    * same value and returns at once, so the pair never recurses.
    */
   public final void setGlassEffectsEnabled(boolean enabled) {
      if (this.glassEffectsEnabled != enabled) {
         this.glassEffectsEnabled = enabled;
         // In a non-neutral mode the design mode follows this flag. For example, enabled maps to
         // V2_LIQUID_GLASS and disabled maps to V2_BLUR, while V1_NEUTRAL stays put.
         if (this.getDesignMode() != DesignMode.V1_NEUTRAL) {
            this.setDesignMode(enabled ? DesignMode.V2_LIQUID_GLASS : DesignMode.V2_BLUR);
         }

         this.backdropStale = true;
         this.pendingWallpaperFrame = true;
         ContentBackdrop backdrop = this.contentBackdrop;
         if (backdrop != null) {
            backdrop.release();
         }

         this.contentBackdrop = null;
         BackdropController controller = this.backdropController;
         // Turning glass off drops the wallpaper capture and the sampler, so the controller falls
         // back to fallbackBackdrop or glassBackdropSource.
         if (!enabled) {
            this.releaseLiveWallpaperBackdrop();
            ForegroundSampler sampler = this.windowForeground;
            if (sampler != null) {
               sampler.release();
            }

            this.windowForeground = null;
            BackdropSource fallback = this.fallbackBackdrop;
            controller.setSource(fallback == null ? this.glassBackdropSource : fallback);
         } else if (!this.contentCaptureViews.isEmpty() && this.isAttachedToWindow()) {
            ForegroundSampler sampler = this.createForegroundSampler();
            BackdropSource source = sampler;
            this.windowForeground = sampler;
            if (source == null) {
               source = this.fallbackBackdrop;
               if (source == null) {
                  source = this.glassBackdropSource;
               }
            }

            controller.setSource(source);
         }

         if (enabled && this.isAttachedToWindow()) {
            this.getAutomaticForeground().start();
         } else {
            this.getAutomaticForeground().stop();
         }

         this.invalidateCapturedViews();
         this.markStale(1);
         BackdropController.refresh(controller, true, 6);
      }

   }

   public final void setGlassFrosting(float frosting) {
      // The value is clamped to the 0 to 1 range first. For example, 1.4 becomes 1.0, and then
      // nothing happens if the frosting is already 1.0.
      float clamped = MathUtils.coerceIn(frosting, 0.0F, 1.0F);
      if (this.glassFrosting != clamped) {
         this.glassFrosting = clamped;
         this.markStale(1);
         this.refreshCapturedViews();
         BackdropController.refresh(this.backdropController, true, 6);
      }

   }

   public final void setLiveWallpaperView(View value) {
      // A new wallpaper view drops any fallback backdrop, both here and inside the sampler,
      // because a fallback would no longer match the new wallpaper.
      if (this.liveWallpaperView != value) {
         this.liveWallpaperView = value;
         this.pendingWallpaperFrame = true;
         if (this.fallbackBackdrop != null) {
            this.fallbackBackdrop = null;
            ForegroundSampler sampler = this.windowForeground;
            if (sampler != null) {
               sampler.fallback = null;
               sampler.invalidate();
            }

            BackdropSource source = this.windowForeground;
            BackdropSource selected = source == null ? this.glassBackdropSource : source;
            BackdropController controller = this.backdropController;
            controller.setSource(selected);
            BackdropController.refresh(controller, true, 6);
            if (this.windowForeground != null) {
               this.scheduleDelayedSettle();
            }
         }

         // Clearing the wallpaper view also frees its captured backdrop.
         if (value == null) {
            this.releaseLiveWallpaperBackdrop();
         }

         this.markStale(16);
         this.refreshCapturedViews();
      }

   }

   public final void setOpticalScrollUpdatesEnabled$next_ui(boolean enabled) {
      this.opticalScrollUpdatesEnabled = enabled;
   }

   public final void setContentBackdropTracksScroll$next_ui(boolean tracks) {
      this.contentBackdropTracksScroll = tracks;
   }

   /**
    * Pausing keeps the current backdrop; resuming marks it stale so the next frame recaptures what
    * changed during the pause.
    */
   public final void setContentBackdropUpdatesPaused(boolean paused) {
      if (this.contentBackdropUpdatesPaused != paused) {
         this.contentBackdropUpdatesPaused = paused;
         if (!paused) {
            this.markStale(2);
         }
      }

   }

   public final void setGlassBackdropSource(BackdropSource source) {
      if (this.glassBackdropSource != source) {
         this.backdropStale = true;
         this.pendingWallpaperFrame = true;
         this.glassBackdropSource = source;
         ForegroundSampler fs = this.windowForeground;
         // Retargeting the sampler bumps its generation and drops its cached image, bitmap and
         // samples, so nothing sampled from the old source is reused.
         if (fs != null && fs.source != source) {
            fs.source = source;
            fs.generation += 1L;
            fs.cachedImage = null;
            fs.cachedBitmap = null;
            fs.cachedSamples = null;
         }

         BackdropSource selected = fs;
         if (selected == null) {
            selected = this.fallbackBackdrop;
            if (selected == null) {
               selected = source;
            }
         }

         BackdropController controller = this.backdropController;
         controller.setSource(selected);
         this.refreshCapturedViews();
         BackdropController.refresh(controller, true, 6);
      }

   }

   public final void setSampleBareForegroundFromWindow$next_ui(boolean value) {
      this.sampleBareForegroundFromWindow = value;
   }

   /**
    * The sampler is rebuilt only when glass is on and capture views exist. With sampling off,
    * createForegroundSampler returns null and the source falls back down the chain.
    */
   public final void setWindowForegroundSampling(boolean value) {
      if (this.windowForegroundSampling != value) {
         this.windowForegroundSampling = value;
         if (!this.contentCaptureViews.isEmpty() && this.glassEffectsEnabled) {
            ForegroundSampler previous = this.windowForeground;
            if (previous != null) {
               previous.release();
            }

            ForegroundSampler sampler = this.createForegroundSampler();
            BackdropSource source = sampler;
            this.windowForeground = sampler;
            if (source == null) {
               source = this.fallbackBackdrop;
               if (source == null) {
                  source = this.glassBackdropSource;
               }
            }

            BackdropController controller = this.backdropController;
            controller.setSource(source);
            BackdropController.refresh(controller, true, 6);
         }
      }

   }

   /**
    * Non-neutral modes drive the glass flag, while V1_NEUTRAL leaves it unchanged. The reentrant
    * call into setGlassEffectsEnabled ends at its equality check, because designMode is already
    * assigned.
    */
   public void setDesignMode(DesignMode mode) {
      if (this.designMode != mode) {
         this.designMode = mode;
         if (mode != DesignMode.V1_NEUTRAL) {
            this.setGlassEffectsEnabled(mode == DesignMode.V2_LIQUID_GLASS);
         }

         this.setOverScrollSuppressed(this, mode != DesignMode.V1_NEUTRAL);
         this.notifyDesignModeChanged(mode);
         // The automatic foreground is started or stopped here only while attached;
         // onAttachedToWindow handles a detached layout.
         if (this.isAttachedToWindow()) {
            if (mode == DesignMode.V2_LIQUID_GLASS) {
               this.getAutomaticForeground().start();
            } else {
               this.getAutomaticForeground().stop();
            }
         }

      }
   }

   public final void notifyDesignModeChanged(DesignMode mode) {
      // Each registered listener is notified with the new mode.
      Iterator iterator = CollectionUtils.toList(this.designModeListeners).iterator();

      while(iterator.hasNext()) {
         ((DesignModeListener)iterator.next()).onDesignModeChanged(mode);
      }

   }

   public final void setScrollEdgeMode(ScrollEdgeMode mode) {
      ScrollEdgeController controller = this.scrollEdgeController;
      // The new mode is pushed to every existing edge effect; an unchanged mode does nothing.
      if ((ScrollEdgeMode) controller.mode != mode) {
         controller.mode = mode;
         Iterable effects = ((EnumMap) controller.effects).values();
         for (ScrollEdgeEffect effect : (Iterable<ScrollEdgeEffect>) effects) {
            effect.setMode(mode);
         }
      }
   }

   /**
    * Walks from the view up its parents, stopping at this layout. For example, a view nested two
    * levels inside a capture view returns true on the second step, while a view that is a sibling
    * of every capture view returns false.
    */
   public final boolean isInContentCapture(View view) {
      List views = this.contentCaptureViews;
      if (views.isEmpty()) {
         return false;
      }

      for (View captureView : (List<View>) views) {
         View current = view;
         while (current != null && current != this) {
            if (current == captureView) {
               return true;
            }

            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View)parent : null;
         }
      }

      return false;
   }

   @Override
   public final void onWindowVisibilityChanged(int visibility) {
      super.onWindowVisibilityChanged(visibility);
      // Visibility 0 means visible. Coming back on screen discards the old capture, so the first
      // visible frame recaptures.
      if (visibility == 0) {
         ContentBackdrop backdrop = this.contentBackdrop;
         if (backdrop != null) {
            backdrop.release();
         }

         this.contentBackdrop = null;
         this.backdropStale = true;
         this.markStale(1);
         this.invalidateCapturedViews();
      }
   }

   @Override
   public final void onViewAdded(View child) {
      super.onViewAdded(child);
      // The automatic foreground is refreshed only while attached.
      if (this.isAttachedToWindow()) {
         this.getAutomaticForeground().refresh(false);
      }

      // New children inherit the current over-scroll suppression, and listeners are told the mode
      // again so the new subtree is included.
      this.setOverScrollSuppressed(child, this.getDesignMode() != DesignMode.V1_NEUTRAL);
      if (this.getDesignMode() != DesignMode.V1_NEUTRAL) {
         this.notifyDesignModeChanged(this.getDesignMode());
      }

   }

   public final void refreshCapturedViews() {
      // Runs only when content is captured or a wallpaper shader exists. createBackdropShader may
      // build and cache that shader as a side effect of this check.
      if (this.getCapturesContent() || this.createBackdropShader() != null) {
         int traceLevel = TraceTag.level;
         boolean previousSuppress = this.suppressInvalidate;
         this.suppressInvalidate = true;

         try {
            Iterator iterator = this.visibleBackdropViews.entrySet().iterator();
            // The layout's visible rect is filled once before the loop, because
            // isViewVisibleOnScreen reads it for each view.
            boolean globalVisible = this.getGlobalVisibleRect(this.visibleRect);

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               View capturedView = (View)entry.getKey();
               BackdropViewState state = (BackdropViewState)entry.getValue();
               // Detached views are pruned through the iterator. Visible views are invalidated at
               // most once per frame, because the invalidated flag stays set until dispatchDraw
               // resets it.
               if (!capturedView.isAttachedToWindow()) {
                  iterator.remove();
               } else if (!state.invalidated && globalVisible && this.isViewVisibleOnScreen(capturedView)) {
                  state.invalidated = true;
                  capturedView.invalidate();
               }
            }
         } finally {
            // The outer suppression value is restored, so nested calls keep the caller's setting
            // even if an invalidate throws.
            this.suppressInvalidate = previousSuppress;
         }

      }
   }

   public final void releaseFlatBackdrop() {
      AtlasBackdrop backdrop = this.frostBackdrop;
      if (backdrop != null) {
         backdrop.release();
      }

      this.frostBackdrop = null;
   }

   public final void releaseLiveWallpaperBackdrop() {
      LiveWallpaperBackdrop backdrop = this.liveWallpaperBackdrop;
      if (backdrop != null) {
         // Drops the shader and bounds before releasing the refined capture, so nothing draws from
         // a released image.
         backdrop.shader = null;
         backdrop.bounds = null;
         backdrop.refined.release();
      }

      this.liveWallpaperBackdrop = null;
   }

   @Override
   public final void onDescendantInvalidated(View child, View target) {
      // For the wallpaper child, only the first invalidation after a captured frame counts. On API
      // 33 and later it just redraws the layout; below that, the content backdrop is marked stale
      // too.
      if (child == this.liveWallpaperView) {
         if (this.glassEffectsEnabled && !this.pendingWallpaperFrame) {
            this.pendingWallpaperFrame = true;
            if (Build.VERSION.SDK_INT >= 33) {
               super.invalidate();
            } else {
               this.markStale(16);
            }
         }

         super.onDescendantInvalidated(child, target);
         return;
      }

      // Invalidations raised by this layout, during capture, by backdrop views themselves or
      // inside glass surfaces do not affect the capture and pass straight through.
      if (!this.suppressInvalidate && !this.capturing && !this.visibleBackdropViews.containsKey(target) && !ViewHierarchy.isInsideGlass(target, this)) {
         affectsCapture: {
            // With capture views set, only targets inside a capture view or on the ancestor chain
            // of one affect the capture; any other target passes through unchanged.
            if (!this.contentCaptureViews.isEmpty() && !this.isInContentCapture(target)) {
               // An ancestor of a captured view also changes the captured content.
               for (Object captureView : this.contentCaptureViews) {
                  ViewParent parent = ((View)captureView).getParent();
                  View ancestor = parent instanceof View ? (View)parent : null;
                  while (ancestor != null && ancestor != this) {
                     if (ancestor == target) {
                        break affectsCapture;
                     }

                     ViewParent next = ancestor.getParent();
                     ancestor = next instanceof View ? (View)next : null;
                  }
               }

               int traceLevel = TraceTag.level;
               super.onDescendantInvalidated(child, target);
               return;
            }
         }

         // The stale flag is set in every case, but an immediate redraw is requested only when
         // capture is enabled, content is captured and updates are not paused.
         this.backdropStale = true;
         if (this.contentBackdropEnabled && this.getCapturesContent() && !this.contentBackdropUpdatesPaused) {
            this.markStale(2);
         }

         // A settle is queued only if no fade-in is pending and none is already queued, so a
         // stream of invalidations does not keep restarting the delay.
         if (this.windowForeground != null && !this.backdropController.pendingFadeIn && !this.settlePending) {
            this.scheduleDelayedSettle();
         }
      }

      super.onDescendantInvalidated(child, target);
   }

   @Override
   public final void dispatchDraw(Canvas canvas) {
      // Counts every draw pass; the compat batch trace reports this value.
      this.opticalFrameId += 1L;
      View wallpaperView = this.liveWallpaperView;
      // The wallpaper is recaptured only when flagged, glass is on, the canvas is hardware
      // accelerated, the layout has size, and some backdrop view is visible.
      if (wallpaperView != null && this.pendingWallpaperFrame && this.glassEffectsEnabled && canvas.isHardwareAccelerated()
            && this.getWidth() > 0 && this.getHeight() > 0 && this.hasVisibleCapturedView(new BuiltinPredicate((byte) 20))) {
         LiveWallpaperBackdrop wallpaperBackdrop = this.liveWallpaperBackdrop;
         if (wallpaperBackdrop == null) {
            // The backend depends on the API level: an atlas capture on API 33 and later, a
            // readback capture below.
            ContentBackdrop backdropImpl = Build.VERSION.SDK_INT >= 33 ? new AtlasBackdrop() : new ReadbackBackdrop();
            wallpaperBackdrop = new LiveWallpaperBackdrop(this, backdropImpl);
            this.liveWallpaperBackdrop = wallpaperBackdrop;
         }

         ContentBackdrop refined = wallpaperBackdrop.refined;
         boolean wasReady = refined.isReady();
         // The flag is cleared before capturing, so a wallpaper invalidation arriving after this
         // point schedules another capture.
         this.pendingWallpaperFrame = false;
         DrawCallback drawWallpaper = new DrawCallback(this, wallpaperView, (byte) 3);
         Matrix matrix = wallpaperBackdrop.matrix;
         View host = wallpaperBackdrop.view;
         if (refined instanceof ReadbackBackdrop) {
            // Software readback captures at a reduced size and scales back up through the shader matrix.
            Context context = host.getContext();
            ValuePair size = CaptureScaling.scaledSize(context, host.getWidth(), host.getHeight());
            int scaledWidth = ((Number) size.first).intValue();
            int scaledHeight = ((Number) size.second).intValue();
            // Each scale is the host size over the reduced capture size. For example, a host 1080
            // wide captured at 270 gives scaleX 4.0, which the matrix applies to the wallpaper
            // shader.
            wallpaperBackdrop.scaleX = (float) host.getWidth() / scaledWidth;
            wallpaperBackdrop.scaleY = (float) host.getHeight() / scaledHeight;
            ((ReadbackBackdrop) refined).capture(scaledWidth, scaledHeight, new DrawCallback(wallpaperBackdrop, drawWallpaper, (byte) 2));
            matrix.setScale(wallpaperBackdrop.scaleX, wallpaperBackdrop.scaleY);
            Shader shader = wallpaperBackdrop.shader;
            if (shader != null) {
               shader.setLocalMatrix(matrix);
            }
         } else {
            refined.capture(host.getWidth(), host.getHeight(), drawWallpaper);
         }

         // If the refined wallpaper was already ready on API 33 or later, a fresh ready atlas
         // backdrop only gets a new fingerprint from FrameCounter. Otherwise the content backdrop
         // is marked stale and the backdrop views redraw.
         if (Build.VERSION.SDK_INT >= 33 && wasReady) {
            if (!this.backdropStale) {
               ContentBackdrop content = this.contentBackdrop;
               AtlasBackdrop atlas = content instanceof AtlasBackdrop ? (AtlasBackdrop) content : null;
               if (atlas != null && atlas.isReady()) {
                  atlas.fingerprint = FrameCounter.sequence.incrementAndGet();
               }
            }
         } else {
            this.backdropStale = true;
            this.invalidateCapturedViews();
         }
      }

      Boolean override = this.pendingBackdropOverride;
      boolean mustClipSurface;
      // A pending override wins; otherwise a surface view found in the hierarchy decides. The
      // override is consumed on this frame.
      if (override != null) {
         mustClipSurface = override;
      } else {
         Rect rect = this.backdropBounds;
         mustClipSurface = (GlassGeometry.hasSurfaceView(this, rect) ? "surface_view_backdrop" : null) != null;
      }

      this.pendingBackdropOverride = null;
      // With a surface view present, the captures are dropped every frame and the backdrop views
      // redraw without them.
      if (mustClipSurface) {
         this.backdropStale = true;
         this.releaseFlatBackdrop();
         ContentBackdrop backdrop = this.contentBackdrop;
         if (backdrop != null) {
            backdrop.release();
            this.contentBackdrop = null;
            this.invalidateCapturedViews();
         }
      } else {
         ContentBackdrop existing = this.contentBackdrop;
         // A recapture happens when there is no backdrop, it is not ready, or it is stale and not
         // paused. A ready backdrop is kept unchanged while paused.
         if (existing == null || !existing.isReady() || this.backdropStale && !this.contentBackdropUpdatesPaused) {
            boolean needsCapture = this.contentBackdropEnabled && this.getCapturesContent();
            boolean hardwareAccelerated = canvas.isHardwareAccelerated();
            int width = this.getWidth();
            int height = this.getHeight();
            boolean hasTargets;
            // With glass on, capture targets exist if a visible backdrop view passes the
            // predicate, or if capture views exist and no ready backdrop does yet. With glass off,
            // a different predicate decides.
            if (this.glassEffectsEnabled) {
               if (!this.hasVisibleCapturedView(new BuiltinPredicate((byte) 20))) {
                  if (!this.contentCaptureViews.isEmpty()) {
                     ContentBackdrop latest = this.contentBackdrop;
                     hasTargets = latest == null || !latest.isReady();
                  } else {
                     hasTargets = false;
                  }
               } else {
                  hasTargets = true;
               }
            } else {
               hasTargets = this.hasVisibleCapturedView(new SceneCallback(this, (byte) 1));
            }

            if (needsCapture && hardwareAccelerated && width > 0 && height > 0 && hasTargets) {
               ContentBackdrop target = this.contentBackdrop;
               if (target == null) {
                  // The backend depends on API level and glass. For example, API 32 with glass on
                  // gets a ReadbackBackdrop, while API 32 with glass off (flat blur) gets an
                  // AtlasBackdrop.
                  int sdk = Build.VERSION.SDK_INT;
                  if (sdk >= 31 && !this.glassEffectsEnabled) {
                     target = new AtlasBackdrop();
                  } else if (sdk >= 33) {
                     target = new AtlasBackdrop();
                  } else {
                     target = new ReadbackBackdrop();
                  }

                  this.contentBackdrop = target;
               }

               // The stale flag is cleared before capturing. Invalidations during the capture are
               // ignored through the capturing flag, which the finally block resets even if the
               // capture throws.
               this.backdropStale = false;
               this.capturing = true;
               Trace.beginSection("LiquidScene.capture");

               try {
                  target.capture(this.getWidth(), this.getHeight(), new SceneCallback(this, (byte) 0));
               } finally {
                  this.capturing = false;
                  Trace.endSection();
               }

               int traceLevel = TraceTag.level;
               System.identityHashCode(this);
               this.getDrawingTime();
               this.visibleBackdropViews.size();
               if (Build.VERSION.SDK_INT < 33 && this.glassEffectsEnabled && target.isReady()) {
                  // Below API 33 the glass surfaces are packed into shared atlases and rendered in one batch.
                  CompatBatch batch = this.getCompatBatch$next_ui();
                  HashSet liveBitmaps = batch.liveBitmaps;
                  AtlasPool pool = batch.atlasPool;
                  HashSet poolBitmaps = (HashSet) pool.usedBitmaps;
                  HashSet referencedBitmaps = batch.referencedBitmaps;
                  ArrayList batchBitmaps = batch.batchBitmaps;
                  ArrayList pending = batch.pending;
                  ArrayList selected = batch.selected;
                  selected.clear();
                  ArrayList selectedResults = batch.selectedResults;
                  selectedResults.clear();
                  Object previousToken = batch.batchToken;
                  // Full reuse of the previous batch is possible only if one was recorded; each
                  // changed capture below can still veto it.
                  boolean reuseAll = previousToken != null;
                  CanvasRef canvasRef = new CanvasRef();
                  TargetRef targetRef = new TargetRef();
                  DeferredProvider captureContext = new DeferredProvider(canvasRef, targetRef, (byte) 27);

                  try {
                     // Every registered capture is queued. The bitmaps that slots still reference
                     // are collected first, so the owned-bitmap sweep knows what to keep.
                     pending.addAll(batch.captures.keySet());
                     referencedBitmaps.clear();
                     Iterator captureIterator = pending.iterator();
                     while (captureIterator.hasNext()) {
                        Bitmap bitmap = (Bitmap) ((CompatCapture) captureIterator.next()).slot.bitmap;
                        if (bitmap != null) {
                           referencedBitmaps.add(bitmap);
                        }
                     }

                     // Owned bitmaps that no slot references any more are dropped from the live
                     // set, and their bytes are subtracted from the owned total.
                     Iterator ownedIterator = batch.ownedBitmaps.iterator();
                     while (ownedIterator.hasNext()) {
                        Bitmap bitmap = (Bitmap) ownedIterator.next();
                        if (!referencedBitmaps.contains(bitmap)) {
                           liveBitmaps.remove(bitmap);
                           batch.ownedBytes -= (long) bitmap.getAllocationByteCount();
                           ownedIterator.remove();
                        }
                     }

                     // A capture is skipped when it has no target provider, its target is gone,
                     // the view is detached or hidden, the view is off screen, or prepare returns
                     // null.
                     for (Object item : pending) {
                        CompatCapture capture = (CompatCapture) item;
                        SurfaceSlot slot = capture.slot;
                        DeferredProvider provider = capture.targetProvider;
                        if (provider == null) {
                           continue;
                        }

                        CaptureTarget captureTarget = (CaptureTarget) provider.get();
                        if (captureTarget == null) {
                           continue;
                        }

                        View targetView = captureTarget.view;
                        if (!targetView.isAttachedToWindow() || !(targetView.isShown() && targetView.isAttachedToWindow())) {
                           continue;
                        }

                        if (this.getGlobalVisibleRect(this.visibleRect) && this.isViewVisibleOnScreen(targetView)) {
                           CaptureResult result = capture.prepare(this, target, captureTarget, captureContext);
                           if (result != null) {
                              CaptureRegion region = result.region;
                              Bitmap current = (Bitmap) slot.bitmap;
                              if (current != null && !current.isRecycled()) {
                                 Bitmap[] recent = (Bitmap[]) capture.recentBitmaps.values;
                                 boolean retained = false;
                                 for (Bitmap candidate : recent) {
                                    if (candidate == current) {
                                       retained = true;
                                       break;
                                    }
                                 }

                                 // Unchanged surface backed by a bitmap it still holds: nothing to redraw.
                                 if (retained && EqualityUtils.areEqual((CaptureRegion) slot.region, region)) {
                                    continue;
                                 }
                              }

                              // Full reuse survives only while every changed capture carries the
                              // previous batch token and still has a reusable bitmap.
                              if (previousToken != null) {
                                 if (!(slot.token == previousToken && capture.reusableBitmap(result) != null)) {
                                    reuseAll = false;
                                 }
                              } else {
                                 reuseAll = false;
                              }

                              selected.add(capture);
                              selectedResults.add(result);
                           }
                        }
                     }

                     // When the same number of captures as the recorded batch all qualify, only
                     // their regions are updated and no render happens. For example, a batch of 3
                     // with 3 qualifying captures is reused whole.
                     if (reuseAll && selected.size() == batch.batchSize && !selected.isEmpty()) {
                        int reuseTraceLevel = TraceTag.level;
                        selected.size();
                        int count = selected.size();
                        for (int index = 0; index < count; index++) {
                           CompatCapture capture = (CompatCapture) selected.get(index);
                           CaptureResult result = (CaptureResult) selectedResults.get(index);
                           capture.slot.region = result.region;
                        }
                     } else {
                        // Walks backward so removing an entry by index leaves the indices still to
                        // visit valid.
                        for (int index = selected.size() - 1; -1 < index; index--) {
                           CompatCapture capture = (CompatCapture) selected.get(index);
                           SurfaceSlot slot = capture.slot;
                           CaptureResult result = (CaptureResult) selectedResults.get(index);
                           Bitmap bitmap = capture.reusableBitmap(result);
                           if (bitmap != null) {
                              boolean live = liveBitmaps.contains(bitmap);
                              boolean sameBatch = previousToken != null && slot.token == previousToken && capture.reusableBitmap(result) != null;
                              // A reusable bitmap that is not live is kept only if it came from
                              // the previous batch and the batch can adopt it; otherwise the
                              // capture stays selected for rendering.
                              if (!live) {
                                 if (!sameBatch) {
                                    continue;
                                 }

                                 if (!batch.adopt(bitmap)) {
                                    continue;
                                 }
                              }

                              slot.region = result.region;
                              int keepTraceLevel = TraceTag.level;
                              selected.remove(index);
                              selectedResults.remove(index);
                           }
                        }

                        // Packing needs at least two remaining surfaces and an available renderer;
                        // fewer surfaces are not packed here.
                        if (selected.size() >= 2) {
                           ThreadLocal rendererState = BatchRenderer.current;
                           BatchRenderer renderer = CompatTrace.obtain();
                           if (renderer != null) {
                              // The previous token is cleared before rendering, so a batch that
                              // only partly packs leaves nothing marked reusable.
                              batch.batchToken = null;
                              batch.batchSize = 0;
                              Object token = new Object();
                              // Atlas pool slots rotate in turn. For example, with 3 slots, slot 2
                              // moves to 0.
                              pool.slot = (pool.slot + 1) % ((ArrayList[]) pool.slots).length;
                              poolBitmaps.clear();
                              Trace.beginSection("Compat.batch");

                              try {
                                 List atlases = BatchPartitioner.partition(selectedResults.size(), new BatchCallback(batch, (byte) 0),
                                       new BatchCallback(batch, (byte) 1));
                                 Iterator atlasIterator = atlases.iterator();
                                 long readbackBytes = 0L;
                                 int packedCount = 0;
                                 while (atlasIterator.hasNext()) {
                                    AtlasPlacement placement = (AtlasPlacement) atlasIterator.next();
                                    int atlasWidth = placement.width;
                                    int atlasHeight = placement.height;
                                    List entries = placement.entries;
                                    Bitmap atlasBitmap = pool.obtain(atlasWidth, atlasHeight);
                                    batchBitmaps.clear();
                                    for (AtlasEntry entry : (List<AtlasEntry>) entries) {
                                       batchBitmaps.add(((CaptureResult) selectedResults.get(entry.index)).bitmap);
                                    }

                                    if (renderer.render(batchBitmaps, placement.entries, placement.width, placement.height, atlasBitmap)) {
                                       packedCount += entries.size();
                                       // Readback is width × height × 4 bytes per atlas. For
                                       // example, a 512 by 256 atlas adds 524288.
                                       readbackBytes += (long) atlasHeight * placement.width << 2;
                                       // Each packed capture now points at the shared atlas
                                       // bitmap, its rectangle within it, its region and the new
                                       // batch token.
                                       for (AtlasEntry entry : (List<AtlasEntry>) entries) {
                                          CompatCapture capture = (CompatCapture) selected.get(entry.index);
                                          CaptureRegion region = ((CaptureResult) selectedResults.get(entry.index)).region;
                                          int left = entry.x;
                                          int top = entry.y;
                                          int right = entry.width + left;
                                          int bottom = entry.height + top;
                                          SurfaceSlot slot = capture.slot;
                                          slot.region = region;
                                          slot.bitmap = atlasBitmap;
                                          slot.token = token;
                                          ((Rect) slot.bounds).set(left, top, right, bottom);
                                       }
                                    }
                                 }

                                 int packTraceLevel = TraceTag.level;
                                 // The batch is recorded for reuse only if every selected surface
                                 // was packed.
                                 if (packedCount == selected.size()) {
                                    batch.batchToken = token;
                                    batch.batchSize = packedCount;
                                 }

                                 TraceSupport.setCounter(selected.size(), "Compat.batch.surfaces");
                                 TraceSupport.setCounter(atlases.size(), "Compat.batch.atlases");
                                 TraceSupport.setCounter(readbackBytes, "Compat.batch.readbackBytes");
                                 TraceSupport.setCounter(this.getOpticalFrameId$next_ui(), "Compat.batch.frameId");
                              } finally {
                                 Trace.endSection();
                              }
                           }
                        }
                     }
                  } finally {
                     // The scratch lists are cleared in every case, and their capacity is trimmed
                     // after an unusually large pass of more than 128 captures.
                     boolean trim = pending.size() > 128;
                     selected.clear();
                     selectedResults.clear();
                     pending.clear();
                     batchBitmaps.clear();
                     referencedBitmaps.clear();
                     if (trim) {
                        selected.trimToSize();
                        selectedResults.trimToSize();
                        pending.trimToSize();
                        batchBitmaps.trimToSize();
                     }

                     poolBitmaps.clear();
                  }
               }

               // After a capture, every attached backdrop view is invalidated so it redraws from
               // the new image.
               this.invalidateCapturedViews();
            }
         }
      }

      try {
         super.dispatchDraw(canvas);
      } finally {
         // After the children have drawn, the per-frame compat draw data is reset, even if drawing
         // threw.
         if (this.compatBatchLazy.isInitialized()) {
            for (CompatCapture capture : (Set<CompatCapture>) this.getCompatBatch$next_ui().captures.keySet()) {
               capture.lastDraw = null;
               capture.drawFingerprint = -1L;
            }
         }

         int drawTraceLevel = TraceTag.level;
         System.identityHashCode(this);
         Iterable states = this.visibleBackdropViews.values();
         Iterator iterator = states.iterator();

         // Clearing the invalidated flags lets refreshCapturedViews invalidate each view again on
         // the next frame.
         while(iterator.hasNext()) {
            ((BackdropViewState)iterator.next()).invalidated = false;
         }
      }
   }

   public final boolean getContentBackdropTracksScroll$next_ui() {
      return this.contentBackdropTracksScroll;
   }

   /**
    * Returns null when window sampling is off. A new sampler starts from the current glass source
    * and fallback.
    */
   public final ForegroundSampler createForegroundSampler() {
      if (!this.windowForegroundSampling) {
         return null;
      }

      ForegroundSampler sampler = new ForegroundSampler(this, this.glassBackdropSource);
      sampler.fallback = this.fallbackBackdrop;
      return sampler;
   }

   /**
    * Without the wallpaper override, or with bare-foreground sampling on, the window sampler comes
    * first; otherwise the chain starts at fallbackBackdrop and ends at glassBackdropSource.
    */
   public final BackdropSource selectBackdrop(boolean wallpaperOverride) {
      if (!wallpaperOverride || this.sampleBareForegroundFromWindow) {
         ForegroundSampler sampler = this.windowForeground;
         if (sampler != null) {
            return sampler;
         }
      }

      FallbackBackdrop fallback = this.fallbackBackdrop;
      if (fallback != null) {
         return fallback;
      }

      return this.glassBackdropSource;
   }

   /**
    * Unlike refreshCapturedViews, this invalidates every attached view regardless of visibility or
    * per-frame flags, and it prunes detached ones.
    */
   public final void invalidateCapturedViews() {
      boolean previousSuppress = this.suppressInvalidate;
      this.suppressInvalidate = true;

      try {
         Iterator iterator = this.visibleBackdropViews.keySet().iterator();

         while(iterator.hasNext()) {
            View targetView = (View)iterator.next();
            if (targetView.isAttachedToWindow()) {
               targetView.invalidate();
            } else {
               iterator.remove();
            }
         }
      } finally {
         this.suppressInvalidate = previousSuppress;
      }

   }

   public final CompatBatch getCompatBatch$next_ui() {
      return (CompatBatch)this.compatBatchLazy.getValue();
   }

   /**
    * The lookup order is the explicit base color, then a plain ColorDrawable background, then the
    * theme's colorBackground as a resource or an inline value. If that attribute cannot be
    * resolved, it returns -1, which as a color int is opaque white.
    */
   public final int resolveBackgroundColor() {
      Integer baseColor = this.contentCaptureBaseColor;
      if (baseColor != null) {
         return baseColor.intValue();
      }

      Drawable background = this.getBackground();
      ColorDrawable colorDrawable = background instanceof ColorDrawable ? (ColorDrawable)background : null;
      if (colorDrawable != null) {
         return colorDrawable.getColor();
      }

      Resources.Theme theme = this.getContext().getTheme();
      TypedValue value = this.typedValue;
      if (!theme.resolveAttribute(android.R.attr.colorBackground, value, true)) {
         return -1;
      }

      if (value.resourceId != 0) {
         return this.getContext().getColor(value.resourceId);
      }

      return value.data;
   }

   @Override
   public final boolean drawChild(Canvas canvas, View child, long drawingTime) {
      // While capturing, glass union sources and the live wallpaper view are left out, so the
      // backdrop never contains the glass or the separately captured wallpaper.
      boolean skipDecorations = this.capturing;
      boolean isContentChild = child instanceof GlassUnionSource || child == this.liveWallpaperView;
      return skipDecorations && isContentChild ? false : super.drawChild(canvas, child, drawingTime);
   }

   @Override
   public final void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      // Every layout pass marks the backdrop stale, and a changed layout also re-arms the
      // wallpaper capture.
      this.backdropStale = true;
      if (changed) {
         this.pendingWallpaperFrame = true;
      }

      // A queued settle is restarted; otherwise the controller refreshes, and a settle is queued
      // when a sampler exists.
      if (this.settlePending) {
         this.scheduleDelayedSettle();
      } else {
         BackdropController.refresh(this.backdropController, changed, 6);
         if (this.windowForeground != null) {
            this.scheduleDelayedSettle();
         }
      }

      this.scrollEdgeController.update();
   }

   public final void drawBackdrop(Canvas canvas) {
      // Draws only with glass on. The base color comes first, then the ready wallpaper capture,
      // and the background drawable is used only when no wallpaper capture is drawn.
      if (this.glassEffectsEnabled) {
         canvas.drawColor(this.resolveBackgroundColor());
         LiveWallpaperBackdrop pendingWallpaper = this.getLiveWallpaperBackdrop$next_ui();
         if (pendingWallpaper == null || !pendingWallpaper.draw(canvas)) {
            Drawable background = this.getBackground();
            if (background != null) {
               background.draw(canvas);
            }
         }

      }
   }

   public final void drawCapturedViews(Canvas canvas, List contentViews) {
      for (View contentView : (List<View>) contentViews) {
         // Hidden and zero-size views are skipped.
         if (!contentView.isShown() || contentView.getWidth() <= 0 || contentView.getHeight() <= 0) {
            continue;
         }

         // Offset of the view inside this layout, following translations and parent scrolling.
         float left = 0.0F;
         float top = 0.0F;
         View current = contentView;

         while(current != this) {
            left = current.getTranslationX() + current.getLeft() + left;
            top = current.getTranslationY() + current.getTop() + top;
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View)parent : null;
            if (current == null) {
               break;
            }

            // Parent scroll is subtracted for intermediate parents but not for this layout. For
            // example, a view at left 10 inside a group at left 20 scrolled by 5 lands at 10 − 5 +
            // 20 = 25.
            if (current != this) {
               left -= (float)current.getScrollX();
               top -= (float)current.getScrollY();
            }
         }

         // A null parent means the view is not inside this layout, so it is skipped.
         if (current == null) {
            continue;
         }

         float alpha = contentView.getAlpha();
         if (alpha <= 0.0F) {
            continue;
         }

         int saveCount;
         // Partly transparent views are drawn into an alpha layer over their bounds. For example,
         // alpha 0.5 gives layer alpha 127.
         if (alpha < 1.0F) {
            saveCount = canvas.saveLayerAlpha(left, top, left + contentView.getWidth(), top + contentView.getHeight(), (int) (alpha * 255.0F));
         } else {
            saveCount = canvas.save();
         }

         // The canvas is moved to the view's spot and clipped to its size, and the view's own
         // scroll is then undone, as a normal draw would do.
         canvas.translate(left, top);
         canvas.clipRect(0, 0, contentView.getWidth(), contentView.getHeight());
         canvas.translate(-(float) contentView.getScrollX(), -(float) contentView.getScrollY());
         // External views are drawn from their cached snapshot, stretched to the view size. A new
         // PixelCopy is requested only when none is pending and the entry is not disposed.
         if (this.externalContentCaptureViews.contains(contentView)) {
            LinkedHashMap cache = this.contentCaptureCache;
            Object cached = cache.get(contentView);
            if (cached == null) {
               cached = new ContentCaptureEntry(contentView, new LiquidRunnable(this, (byte) 1));
               cache.put(contentView, cached);
            }

            ContentCaptureEntry entry = (ContentCaptureEntry)cached;
            Rect dst = entry.dst;
            int[] loc = entry.location;
            if (!entry.disposed) {
               View source = (View) entry.viewRef.get();
               if (source != null) {
                  dst.set(0, 0, source.getWidth(), source.getHeight());
                  Bitmap bitmap = entry.bitmap;
                  if (bitmap != null) {
                     canvas.drawBitmap(bitmap, null, dst, null);
                  }

                  if (!entry.pending && !entry.disposed && source.isAttachedToWindow() && source.getWidth() > 0
                        && source.getHeight() > 0) {
                     Context context = source.getContext();
                     Activity activity = null;
                     // Unwraps context wrappers until an Activity is found; without one, no copy
                     // is requested.
                     while (true) {
                        if (context instanceof Activity) {
                           activity = (Activity) context;
                        } else if (context instanceof ContextWrapper) {
                           context = ((ContextWrapper) context).getBaseContext();
                           continue;
                        }

                        break;
                     }

                     if (activity != null) {
                        Window window = activity.getWindow();
                        if (window != null) {
                           source.getLocationInWindow(loc);
                           Rect srcScreen = new Rect(loc[0], loc[1], source.getWidth() + loc[0], source.getHeight() + loc[1]);
                           // The longest side of the snapshot is capped at 1024 pixels. For
                           // example, a 2048 by 1000 view gives scale 0.5 and a 1024 by 500
                           // bitmap.
                           float scale = Math.min(1.0F, 1024.0F / Math.max(source.getWidth(), source.getHeight()));
                           int bitmapWidth = DisplayMetricsUtil.roundToInt(source.getWidth() * scale);
                           if (bitmapWidth < 1) {
                              bitmapWidth = 1;
                           }

                           int bitmapHeight = DisplayMetricsUtil.roundToInt(source.getHeight() * scale);
                           if (bitmapHeight < 1) {
                              bitmapHeight = 1;
                           }

                           Bitmap capture = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                           // The entry is marked pending before the request, so later frames do
                           // not queue a second copy.
                           entry.pending = true;

                           try {
                              PixelCopy.request(window, srcScreen, capture, new PixelCopyCallback(entry, srcScreen, capture), entry.handler);
                           } catch (IllegalArgumentException e) {
                              // If the request is rejected, the pending flag is reset and the
                              // unused bitmap is recycled, so the next frame can try again.
                              entry.pending = false;
                              capture.recycle();
                           }
                        }
                     }
                  }
               }
            }
         } else {
            contentView.draw(canvas);
         }

         canvas.restoreToCount(saveCount);
      }

   }

   /**
    * Samples luminance in the region from the controller's source. Exact sources use it as is,
    * while others are adjusted by the controller first. Returns null for an empty region, a
    * missing source or no sample.
    */
   public final Boolean computeContentTint(Rect captureRegion, Boolean lightIcons) {
      BackdropController controller = this.backdropController;
      View host = controller.host;
      if (!captureRegion.isEmpty()) {
         BackdropSource source = controller.source;
         if (source != null) {
            Float lum = source.sampleLuminance(captureRegion);
            if (lum != null) {
               float luminance = lum;
               if (source.isExact()) {
                  LinkedHashSet listeners = GlassAccessibility.listeners;
                  Context context = host.getContext();
                  // A contrast level of 0.5 or more is passed to the tint resolver as its
                  // high-contrast flag.
                  return TintResolver.resolve(luminance, lightIcons, null, GlassAccessibility.contrastLevel(context) >= 0.5F);
               }

               float adjusted = controller.adjustLuminance(captureRegion, luminance, source);
               LinkedHashSet listeners = GlassAccessibility.listeners;
               Context context = host.getContext();
               return TintResolver.resolve(adjusted, lightIcons, null, GlassAccessibility.contrastLevel(context) >= 0.5F);
            }
         }
      }

      return null;
   }

   /**
    * Gives the static drawCaptureContent access to FrameLayout's dispatchDraw, bypassing this
    * class's capture logic.
    */
   private void superDispatchDraw(Canvas canvas) {
      super.dispatchDraw(canvas);
   }
}
