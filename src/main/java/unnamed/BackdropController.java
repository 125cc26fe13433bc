/*
 * Views enter through register or track, which mark them pending. refresh and those calls funnel
 * into sample, which finds the view's rectangle relative to the host and asks the host for a tint.
 * sample stores the tint and, on a change, hands it to the view's callback and then redraws the
 * view or cross-fades it. The state lives in weak maps keyed by view, so views that are dropped
 * leave them without any call. setSource marks every known view for resampling.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Resolves, for each tracked view of a scene, whether the content under it is light or dark, from
 * the scene's backdrop source. A changed tint is handed to the view's capture callback and the
 * view is redrawn; animated changes cross-fade through fadeAnimator.
 */
public final class BackdropController {
   public final LiquidSceneLayout host;
   public BackdropSource source;
   /**
    * Only entries flagged enabled are sampled by refresh and register.
    */
   public final WeakHashMap<View, PendingViewState> registeredViews = new WeakHashMap<>();
   /**
    * Views here are sampled by refresh whether or not they are registered, and get each changed
    * tint.
    */
   public final WeakHashMap<View, CaptureCallbackAdapter> captureCallbacks = new WeakHashMap<>();
   public final WeakHashMap<View, ViewAttachListener> attachListeners = new WeakHashMap<>();
   /**
    * The last sampled rectangle in host coordinates. An unchanged one lets sample skip the view.
    */
   public final WeakHashMap<View, Rect> captureRegions = new WeakHashMap<>();
   public final WeakHashMap<View, Float> sampledRegions = new WeakHashMap<>();
   public final WeakHashMap<View, Boolean> sampledTints = new WeakHashMap<>();
   /**
    * During a cross-fade these hold each view's target tint and its progress from 0 to 1.
    */
   public final WeakHashMap<View, Boolean> tintTargets = new WeakHashMap<>();
   public final WeakHashMap<View, Float> fadeTargets = new WeakHashMap<>();
   public final Set<View> fadingViews = Collections.newSetFromMap(new WeakHashMap<>());
   /**
    * Views sampled on their next pass even when their rectangle has not moved.
    */
   public final Set<View> pendingSamples = Collections.newSetFromMap(new WeakHashMap<>());
   public ValueAnimator fadeAnimator;
   /**
    * Set only while computeContentTint runs, and cleared in finally even if it throws.
    */
   public View activeSample;
   public boolean pendingFadeIn;
   /**
    * Reused location buffers, so sampling allocates nothing for positions.
    */
   private final int[] hostLocation = new int[2];
   private final int[] viewLocation = new int[2];

   public BackdropController(LiquidSceneLayout host) {
      this.host = host;
   }

   /** Bit 4 of mask animates tint changes; force resamples views whose region did not move. */
   public static void refresh(BackdropController controller, boolean force, int mask) {
      // Mask 5 has bit 4 and animates; mask 3 does not.
      controller.refresh(force, (mask & 4) != 0);
   }

   public void refresh(boolean force, boolean animated) {
      if (!this.host.isAttachedToWindow()) {
         return;
      }

      // A LinkedHashSet samples a view that is both registered and has a callback only once, in
      // insertion order.
      LinkedHashSet<View> views = new LinkedHashSet<>();
      for (java.util.Map.Entry<View, PendingViewState> entry : this.registeredViews.entrySet()) {
         if (entry.getValue().enabled) {
            views.add(entry.getKey());
         }
      }

      views.addAll(this.captureCallbacks.keySet());
      for (View view : views) {
         this.sample(view, force, animated);
      }
   }

   public void register(View view, boolean selected, boolean enabled) {
      // Registering again replaces the flags. The view is marked pending even when disabled, so it
      // is sampled fresh once enabled.
      this.registeredViews.put(view, new PendingViewState(selected, enabled));
      this.pendingSamples.add(view);
      if (enabled) {
         this.sample(view, false, false);
      }
   }

   public void unregister(View view) {
      this.captureCallbacks.remove(view);
      ViewAttachListener listener = this.attachListeners.remove(view);
      if (listener != null) {
         view.removeOnAttachStateChangeListener(listener);
      }

      this.captureRegions.remove(view);
      this.sampledRegions.remove(view);
      this.sampledTints.remove(view);
      this.tintTargets.remove(view);
      this.fadeTargets.remove(view);
      this.fadingViews.remove(view);
      this.pendingSamples.remove(view);
   }

   public void track(View view, boolean animated, boolean immediate) {
      // Existing flags are kept, and an unknown view counts as enabled and unselected.
      if (!this.registeredViews.containsKey(view)) {
         this.registeredViews.put(view, new PendingViewState(false, true));
      }

      this.pendingSamples.add(view);
      if (immediate) {
         this.sample(view, false, animated);
      }
   }

   public void setSource(BackdropSource source) {
      // Compared by identity, so setting the same source again keeps every tint and region.
      if (this.source != source) {
         this.source = source;
         this.sampledRegions.clear();
         this.pendingSamples.addAll(this.registeredViews.keySet());
         this.pendingSamples.addAll(this.captureCallbacks.keySet());
      }
   }

   /** The resolved tint under a view: true for light content, null before the first sample. */
   public Boolean tintOf(View view) {
      return this.sampledTints.get(view);
   }

   /**
    * Estimated sources are pulled toward the scene's base colour by the frosting, since frosted
    * glass shows more of its own base than of the content.
    */
   public float adjustLuminance(Rect region, float luminance, BackdropSource source) {
      // Example: white base gives baseLuminance 1.0; frosting 0.6 gives weight 0.3; luminance 0.2
      // becomes 0.2*0.7 + 1.0*0.3 = 0.44.
      int base = this.host.getBackdropBaseColor$next_ui();
      // BT.709 luma weights on 0..255 channels, scaled to 0..1.
      float baseLuminance = (0.2126F * Color.red(base) + 0.7152F * Color.green(base) + 0.0722F * Color.blue(base)) / 255.0F;
      float weight = this.host.getGlassFrosting() * 0.5F;
      return luminance * (1.0F - weight) + baseLuminance * weight;
   }

   private void sample(View view, boolean force, boolean animated) {
      // A skipped view keeps its pending mark, so a later pass retries it.
      if (!view.isAttachedToWindow() || view.getWidth() <= 0 || view.getHeight() <= 0) {
         return;
      }

      this.host.getLocationInWindow(this.hostLocation);
      view.getLocationInWindow(this.viewLocation);
      // Example: host at (0,100) and a 50x30 view at (20,140) give Rect(20,40,70,70).
      int left = this.viewLocation[0] - this.hostLocation[0];
      int top = this.viewLocation[1] - this.hostLocation[1];
      Rect region = new Rect(left, top, left + view.getWidth(), top + view.getHeight());
      // Returns unless the pass is forced, the view moved or the view is pending.
      if (!force && region.equals(this.captureRegions.get(view)) && !this.pendingSamples.contains(view)) {
         return;
      }

      this.captureRegions.put(view, region);
      this.pendingSamples.remove(view);
      this.activeSample = view;
      Boolean previous = this.sampledTints.get(view);
      Boolean tint;
      try {
         // The region is already recorded and the pending mark removed, so a null tint is not
         // retried until the view moves or a pass is forced.
         tint = this.host.computeContentTint(region, previous);
      } finally {
         this.activeSample = null;
      }

      if (tint == null) {
         return;
      }

      this.sampledTints.put(view, tint);
      // An unchanged tint without force delivers nothing and redraws nothing.
      if (tint.equals(previous) && !force) {
         return;
      }

      CaptureCallbackAdapter adapter = this.captureCallbacks.get(view);
      if (adapter != null) {
         adapter.deliver(tint);
      }

      // A view's first tint has nothing to fade from, so it is only redrawn.
      if (animated && previous != null) {
         this.fade(view, tint);
      } else {
         view.invalidate();
      }
   }

   private void fade(View view, Boolean tint) {
      this.tintTargets.put(view, tint);
      this.fadeTargets.put(view, 0.0F);
      this.fadingViews.add(view);
      // One animator serves every fading view. A view joining mid-fade takes the shared fraction
      // on the next update and finishes with the others.
      if (this.fadeAnimator != null) {
         return;
      }

      ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
      animator.setDuration(180L);
      animator.addUpdateListener(update -> {
         float fraction = (Float) update.getAnimatedValue();
         for (View fading : new ArrayList<>(this.fadingViews)) {
            this.fadeTargets.put(fading, fraction);
            fading.invalidate();
         }

         // At the end all fade state is cleared and the animator dropped, so the next change
         // starts a new one.
         if (fraction >= 1.0F) {
            this.fadingViews.clear();
            this.fadeTargets.clear();
            this.tintTargets.clear();
            this.fadeAnimator = null;
            this.pendingFadeIn = false;
         }
      });
      this.fadeAnimator = animator;
      this.pendingFadeIn = true;
      animator.start();
   }
}
