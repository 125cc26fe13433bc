/*
 * A View that draws itself as glass, using a LiquidGlassDrawable background, or a plain rounded
 * GradientDrawable in V1_NEUTRAL mode or in edit mode. It follows touch and focus through an
 * InteractionTracker and publishes a GlassSnapshot (bounds, shape, radius, state, group, mass)
 * into the GlassRegistry of its nearest LiquidSceneLayout ancestor. Setters that change appearance
 * rebuild the background through updateBackground, and setters that change geometry or grouping
 * call publishGlassState. Registry entries are keyed by glassId, or by the per-instance id when
 * glassId is null, and each put or remove bumps the registry revision; draw compares that revision
 * with lastRevision to decide when to rerun applyUnionBridge. Attaching finds the scene layout and
 * registry, and detaching cancels frame callbacks, releases the drawable and removes the snapshot.
 */
package com.torlelio.nextui.glass.renderer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

import com.quanoro.tvsearch.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.AnimationSettings;
import unnamed.Animator2;
import unnamed.BackdropFlags;
import unnamed.BridgeRangeFilter;
import unnamed.Checks;
import unnamed.CollectionSizes;
import unnamed.CollectionUtils;
import unnamed.DesignMode;
import unnamed.DragSample;
import unnamed.FilteringSequence;
import unnamed.FrameCallback;
import unnamed.GlassDebugChannel;
import unnamed.GlassGeometry;
import unnamed.GlassIterator;
import unnamed.GlassMass;
import unnamed.GlassRankedSnapshot;
import unnamed.GlassRegistry;
import unnamed.GlassSequence;
import unnamed.GlassShape;
import unnamed.GlassSnapshot;
import unnamed.GlassState;
import unnamed.GlassSurface;
import unnamed.GlassUnionSource;
import unnamed.GlassVariant;
import unnamed.GroupMemberFilter;
import unnamed.IndexChecks;
import unnamed.InteractionSample;
import unnamed.InteractionTracker;
import unnamed.LayoutChangeListener;
import unnamed.LensSpring;
import unnamed.LiquidGlassDrawable;
import unnamed.LiquidModalSurface;
import unnamed.MathUtils;
import unnamed.SnapshotComparator;
import unnamed.UnionOverride;

public class LiquidGlassSurface extends View implements GlassSurface, GlassUnionSource, LiquidModalSurface {
   /**
    * Counter shared by every instance; each new surface takes the next value as its fallback
    * registry key.
    */
   public static final AtomicLong idSource = new AtomicLong();
   /**
    * Registry key whenever glassId is null, so two surfaces without an explicit glassId never
    * share an entry.
    */
   public final long id = LiquidGlassSurface.idSource.incrementAndGet();
   public DesignMode designMode = DesignMode.V1_NEUTRAL;
   public GlassShape glassShape = GlassShape.ROUNDED_RECT;
   public boolean glassSelected;
   public GlassMass glassMass = GlassMass.MEDIUM;
   /**
    * Explicit registry key; when set it replaces id in every snapshot put, get and remove.
    */
   public Long glassId;
   /**
    * Surfaces with equal groupId may be bridged into a union; null makes draw skip union lookup
    * and applyUnionBridge clear the union.
    */
   public Long groupId;
   public GlassVariant glassVariant = GlassVariant.REGULAR;
   /**
    * Nearest LiquidSceneLayout ancestor, set on attach and cleared on detach; while null,
    * publishGlassState reports bounds in the view's own coordinates.
    */
   public LiquidSceneLayout sceneLayout;
   public GlassRegistry glassRegistry;
   public float lensEngagement;
   public GlassDebugChannel glassDebugChannel = GlassDebugChannel.COMPOSITE;
   /**
    * Largest gap, in dp, that applyUnionBridge will bridge between group members; values of 0 or
    * less disable bridging.
    */
   public float unionBridgeDp = 10.0F;
   /**
    * When non-null, applyUnionBridge hands this to the drawable and skips the group search.
    */
   public UnionOverride unionOverride;
   public final InteractionTracker interaction = new InteractionTracker();
   /**
    * Posted with postOnAnimation while the interaction tracker still has frames to run; see
    * scheduleFrame and onAttachedToWindow.
    */
   public final FrameCallback frameCallback = new FrameCallback(this, (byte) 0);
   public VelocityTracker velocityTracker;
   public final LensSpring lensSpring = new LensSpring((byte) 4);
   /**
    * Posted on attach when the lens spring still reports motion.
    */
   public final FrameCallback lensFrameCallback = new FrameCallback(this, (byte) 1);
   /**
    * Keeps at most one frameCallback pending; cleared on detach because the pending callback is
    * removed there.
    */
   public boolean frameScheduled;
   /**
    * Registry revision seen when draw last re-resolved the union; -1 means none yet.
    */
   public long lastRevision = -1L;
   public DragSample dragSample;

   @Override
   public DesignMode getDesignMode() {
      return this.designMode;
   }

   /**
    * No equality check: every call rebuilds the background and re-evaluates backdrop capture,
    * since both depend on the design mode.
    */
   public void setDesignMode(DesignMode value) {
      // Throws NullPointerException on null before any state changes; the other enum setters use
      // the same guard.
      value.getClass();
      this.designMode = value;
      this.updateBackground();
      this.updateBackdropCapture(false);
   }

   public final GlassShape getGlassShape() {
      return this.glassShape;
   }

   public final void setGlassShape(GlassShape value) {
      value.getClass();
      if (this.glassShape != value) {
         this.glassShape = value;
         // Shape changes both the drawable and the radius in the published snapshot, so both are
         // refreshed.
         this.updateBackground();
         this.publishGlassState();
      }
   }

   public final boolean getGlassSelected() {
      return this.glassSelected;
   }

   /**
    * Selection only reaches the drawable; it is not part of GlassSnapshot, so nothing is
    * republished.
    */
   public final void setGlassSelected(boolean value) {
      if (this.glassSelected != value) {
         this.glassSelected = value;
         this.updateBackground();
      }
   }

   public final GlassMass getGlassMass() {
      return this.glassMass;
   }

   public final void setGlassMass(GlassMass value) {
      value.getClass();
      if (this.glassMass != value) {
         this.glassMass = value;
         this.updateBackground();
         this.publishGlassState();
      }
   }

   public final Long getGlassId() {
      return this.glassId;
   }

   /**
    * The entry under the old key is removed before glassId changes, then publishGlassState writes
    * a new one under the new key, so the registry never holds the surface twice.
    */
   public final void setGlassId(Long value) {
      if (!Checks.areEqual(this.glassId, value)) {
         GlassRegistry registry = this.glassRegistry;
         if (registry != null) {
            Long currentId = this.glassId;
            long key;
            if (currentId != null) {
               key = currentId;
            } else {
               key = this.id;
            }

            // The revision is bumped only when an entry was actually removed, so draws elsewhere
            // do not re-resolve for nothing.
            if (registry.snapshots.remove(Long.valueOf(key)) != null) {
               registry.revision.incrementAndGet();
            }
         }

         this.glassId = value;
         this.publishGlassState();
      }
   }

   public final GlassVariant getGlassVariant() {
      return this.glassVariant;
   }

   /**
    * Variant only affects the drawable, not the snapshot.
    */
   public final void setGlassVariant(GlassVariant value) {
      value.getClass();
      if (this.glassVariant != value) {
         this.glassVariant = value;
         this.updateBackground();
      }
   }

   public final float getLensEngagement() {
      return this.lensEngagement;
   }

   /**
    * Clamped to 0..1 first, e.g. 1.4 becomes 1.0, and pushed into the existing drawable in place
    * instead of rebuilding the background.
    */
   public final void setLensEngagement(float value) {
      value = MathUtils.clamp(value, 0.0F, 1.0F);
      if (this.lensEngagement != value) {
         this.lensEngagement = value;
         Drawable background = this.getBackground();
         LiquidGlassDrawable drawable;
         if (background instanceof LiquidGlassDrawable) {
            drawable = (LiquidGlassDrawable) background;
         } else {
            drawable = null;
         }

         if (drawable != null) {
            float engagement = MathUtils.clamp(value, 0.0F, 1.0F);
            if (drawable.lensEngagement != engagement) {
               drawable.lensEngagement = engagement;
               drawable.invalidateSelf();
            }
         }
      }

   }

   public final GlassDebugChannel getGlassDebugChannel() {
      return this.glassDebugChannel;
   }

   /**
    * Updates the current drawable in place; a background rebuilt later copies this value in
    * updateBackground.
    */
   public final void setGlassDebugChannel(GlassDebugChannel value) {
      value.getClass();
      if (this.glassDebugChannel != value) {
         this.glassDebugChannel = value;
         Drawable background = this.getBackground();
         LiquidGlassDrawable drawable;
         if (background instanceof LiquidGlassDrawable) {
            drawable = (LiquidGlassDrawable) background;
         } else {
            drawable = null;
         }

         if (drawable != null && drawable.debugChannel != value) {
            drawable.debugChannel = value;
            drawable.invalidateSelf();
         }
      }

   }

   public final Long getGroupId() {
      return this.groupId;
   }

   /**
    * No equality check: each call republishes, which also reruns applyUnionBridge for the new
    * group.
    */
   public final void setGroupId(Long value) {
      this.groupId = value;
      this.publishGlassState();
   }

   public final float getUnionBridgeDp() {
      return this.unionBridgeDp;
   }

   /**
    * A new bridge width changes the pixel reach used by applyUnionBridge, so the state is
    * republished.
    */
   public final void setUnionBridgeDp(float value) {
      if (this.unionBridgeDp != value) {
         this.unionBridgeDp = value;
         this.publishGlassState();
      }
   }

   public final UnionOverride getUnionOverride() {
      return this.unionOverride;
   }

   /**
    * Forwarded straight to the drawable; applyUnionBridge also gives a non-null override priority
    * over the group search.
    */
   public final void setUnionOverride(UnionOverride value) {
      if (!Checks.areEqual(this.unionOverride, value)) {
         this.unionOverride = value;
         Drawable background = this.getBackground();
         LiquidGlassDrawable drawable;
         if (background instanceof LiquidGlassDrawable) {
            drawable = (LiquidGlassDrawable) background;
         } else {
            drawable = null;
         }

         if (drawable != null) {
            drawable.setUnion(value);
         }
      }

   }

   /**
    * Changes are detected with Checks.areEqual and mirrored onto the drawable only when the value
    * differs.
    */
   private final void setDragSample(DragSample value) {
      if (!Checks.areEqual(this.dragSample, value)) {
         this.dragSample = value;
         Drawable background = this.getBackground();
         LiquidGlassDrawable drawable;
         if (background instanceof LiquidGlassDrawable) {
            drawable = (LiquidGlassDrawable) background;
         } else {
            drawable = null;
         }

         if (drawable != null) {
            drawable.setDragSample(value);
         }
      }
   }

   public final InteractionSample getInteractionSample() {
      return this.interaction.sample();
   }

   /**
    * Pushes the current interaction sample to the drawable, then shrinks the view while pressed,
    * but only when it is clickable and animations are on in both AnimationSettings and the system
    * animator setting. Example: pressAmount 1 gives scale 0.975; 0.4 gives 0.99.
    */
   public final void applyInteractionScale() {
      InteractionSample sample = this.interaction.sample();
      Drawable background = this.getBackground();
      LiquidGlassDrawable drawable;
      if (background instanceof LiquidGlassDrawable) {
         drawable = (LiquidGlassDrawable) background;
      } else {
         drawable = null;
      }

      if (drawable != null) {
         drawable.setInteractionSample(sample);
      }

      if (this.isClickable() && !AnimationSettings.disabled && (Boolean) AnimationSettings.enabled.getValue()
            && ValueAnimator.areAnimatorsEnabled()) {
         // Shrink slightly while pressed.
         float scale = 1.0F - sample.pressAmount * 0.025F;
         this.setScaleX(scale);
         this.setScaleY(scale);
      }

   }

   /**
    * Not posted while detached, and not posted twice; onAttachedToWindow restarts frames that were
    * still needed.
    */
   public final void scheduleFrame() {
      if (!this.frameScheduled && this.isAttachedToWindow()) {
         this.frameScheduled = true;
         this.postOnAnimation(this.frameCallback);
      }

   }

   /**
    * Disabling resets the interaction spring value and target to 0, marks the state DISABLED, and
    * pushes the new sample and state out at once. Enabling does nothing beyond super.
    */
   @Override
   public void setEnabled(boolean value) {
      super.setEnabled(value);
      if (!value) {
         InteractionTracker tracker = this.interaction;
         Animator2 spring = tracker.spring;
         spring.setValue(0.0F, 0.0F);
         spring.setTarget(0.0F);
         tracker.state = GlassState.DISABLED;
         this.applyInteractionScale();
         this.publishGlassState();
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      event.getClass();
      float width = (float) this.getWidth();
      if (width < 1.0F) {
         width = 1.0F;
      }

      float height = (float) this.getHeight();
      if (height < 1.0F) {
         height = 1.0F;
      }

      // Masked actions: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL; UP and CANCEL both fall through to the
      // release branch below.
      int action = event.getActionMasked();
      InteractionTracker tracker = this.interaction;
      if (action != 0) {
         if (action != 1) {
            if (action == 2) {
               VelocityTracker velocity = this.velocityTracker;
               if (velocity != null) {
                  velocity.addMovement(event);
                  // Units of 1000 give pixels per second; dividing by the size turns that into
                  // view widths or heights per second.
                  velocity.computeCurrentVelocity(1000);
               }

               tracker.onMove(event.getX() / width, event.getY() / height,
                     (velocity != null ? velocity.getXVelocity() : 0.0F) / width,
                     (velocity != null ? velocity.getYVelocity() : 0.0F) / height);
               this.scheduleFrame();
               return super.onTouchEvent(event);
            }

            // Any other action, such as pointer up or down, is passed to super without touching
            // the tracker.
            if (action != 3) {
               return super.onTouchEvent(event);
            }
         }

         // UP or CANCEL: the velocity tracker is recycled and dropped before the interaction is
         // released.
         VelocityTracker velocity = this.velocityTracker;
         if (velocity != null) {
            velocity.recycle();
         }

         this.velocityTracker = null;
         tracker.onRelease();
         this.scheduleFrame();
      } else {
         // A tracker left from a gesture that never ended is recycled before a new one is
         // obtained, so one is not leaked.
         VelocityTracker velocity = this.velocityTracker;
         if (velocity != null) {
            velocity.recycle();
         }

         VelocityTracker fresh = VelocityTracker.obtain();
         fresh.addMovement(event);
         this.velocityTracker = fresh;
         tracker.onDown(SystemClock.uptimeMillis(), event.getX() / width, event.getY() / height);
         this.scheduleFrame();
      }

      // Every path ends in super.onTouchEvent so clicks and long presses still work.
      return super.onTouchEvent(event);
   }

   @Override
   public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
      InteractionTracker tracker = this.interaction;
      tracker.focused = gainFocus;
      if (tracker.spring.target == 0.0F) {
         tracker.state = gainFocus ? GlassState.FOCUSED : GlassState.IDLE;
      }

      this.publishGlassState();
   }

   /**
    * Capture is on only if not forced off, the design mode is not V1_NEUTRAL, and, inside a scene
    * layout, that layout has no glass backdrop source, has content backdrop disabled and has glass
    * effects enabled. Without a layout only the first two conditions apply.
    */
   public final void updateBackdropCapture(boolean forceDisable) {
      LiquidSceneLayout layout = this.sceneLayout;
      BackdropFlags.setCaptureEnabled(this, !forceDisable && this.getDesignMode() != DesignMode.V1_NEUTRAL
            && (layout == null || layout.getGlassBackdropSource() == null)
            && (layout == null || !layout.getContentBackdropEnabled())
            && (layout == null || layout.getGlassEffectsEnabled()));
   }

   @Override
   public void setGlassUnion(UnionOverride property) {
      this.setUnionOverride(property);
   }

   @Override
   public float getGlassUnionRadius() {
      return this.getGlassRadius();
   }

   /**
    * Skipped while zero-sized, since publishGlassState would publish nothing then anyway.
    */
   public final void refresh() {
      if (this.getWidth() > 0 && this.getHeight() > 0) {
         this.invalidate();
         this.publishGlassState();
      }

   }

   @Override
   public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      GlassShape shape = this.glassShape;
      if (shape == GlassShape.CIRCLE || shape == GlassShape.CAPSULE) {
         this.updateBackground();
      }

      this.publishGlassState();
   }

   /**
    * The old drawable is released before it is replaced. The new one takes the current lens
    * engagement, lens spring value, debug channel, interaction sample and drag sample, so a
    * rebuild keeps the visual state.
    */
   public final void updateBackground() {
      Drawable background = this.getBackground();
      LiquidGlassDrawable current;
      if (background instanceof LiquidGlassDrawable) {
         current = (LiquidGlassDrawable) background;
      } else {
         current = null;
      }

      if (current != null) {
         current.release();
      }

      DesignMode mode = this.getDesignMode();
      DesignMode neutral = DesignMode.V1_NEUTRAL;
      ViewOutlineProvider provider = ViewOutlineProvider.BACKGROUND;
      // Edit-mode previews and V1_NEUTRAL mode get the plain fallback instead of the glass
      // drawable.
      if (mode != neutral && !this.isInEditMode()) {
         LiquidGlassDrawable drawable = new LiquidGlassDrawable(this.getGlassRadius(), this.glassMass, this.glassShape, this.glassSelected, this.glassVariant, 32);
         float engagement = MathUtils.clamp(this.lensEngagement, 0.0F, 1.0F);
         if (drawable.lensEngagement != engagement) {
            drawable.lensEngagement = engagement;
            drawable.invalidateSelf();
         }

         float progress = MathUtils.clamp(((Animator2) this.lensSpring.animator).state.value, 0.0F, 1.0F);
         if (drawable.lensProgress != progress) {
            drawable.lensProgress = progress;
            drawable.invalidateSelf();
         }

         GlassDebugChannel channel = this.glassDebugChannel;
         channel.getClass();
         if (drawable.debugChannel != channel) {
            drawable.debugChannel = channel;
            drawable.invalidateSelf();
         }

         drawable.setInteractionSample(this.interaction.sample());
         drawable.setDragSample(this.dragSample);
         this.setBackground(drawable);
         this.setElevation(0.0F);
         this.setOutlineProvider(provider);
      } else {
         this.setElevation(0.0F);
         this.setOutlineProvider(provider);
         GradientDrawable fallback = new GradientDrawable();
         if (this.glassShape == GlassShape.CIRCLE) {
            // GradientDrawable shape 1 is OVAL and 0 is RECTANGLE; only the rectangle uses the
            // corner radius.
            fallback.setShape(1);
         } else {
            fallback.setShape(0);
            fallback.setCornerRadius(this.getGlassRadius());
         }

         fallback.setColor(this.getContext().getColor(R.color.liquid_surface));
         fallback.setStroke(this.getResources().getDimensionPixelSize(R.dimen.liquid_outline_stroke), this.getContext().getColor(R.color.liquid_outline));
         this.setBackground(fallback);
         // Capture is re-evaluated after the fallback is installed; with V1_NEUTRAL it resolves to
         // disabled.
         this.updateBackdropCapture(false);
      }

   }

   /**
    * For the first two GlassShape constants by ordinal, the radius is half the shorter side, e.g.
    * 120 by 48 gives 24. Before layout, when either side is 0, and for every other shape, the
    * liquid_radius_surface dimension is used.
    */
   public final float getGlassRadius() {
      int ordinal = this.glassShape.ordinal();
      if (ordinal != 0 && ordinal != 1) {
         return this.getResources().getDimension(R.dimen.liquid_radius_surface);
      } else {
         // Round shapes use half of the shorter side once the view has a size.
         Integer shortestSide = Math.min(this.getWidth(), this.getHeight());
         if (shortestSide.intValue() <= 0) {
            shortestSide = null;
         }

         if (shortestSide != null) {
            return shortestSide.intValue() / 2.0F;
         } else {
            return this.getResources().getDimension(R.dimen.liquid_radius_surface);
         }
      }
   }

   /**
    * Moving the view changes its place relative to the scene layout, so each offset or translation
    * setter calls refresh to republish bounds.
    */
   @Override
   public final void offsetLeftAndRight(int offset) {
      super.offsetLeftAndRight(offset);
      this.refresh();
   }

   @Override
   public final void offsetTopAndBottom(int offset) {
      super.offsetTopAndBottom(offset);
      this.refresh();
   }

   @Override
   public void setTranslationX(float value) {
      super.setTranslationX(value);
      this.refresh();
   }

   @Override
   public void setTranslationY(float value) {
      super.setTranslationY(value);
      this.refresh();
   }

   @Override
   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      if (!this.isInEditMode()) {
         ViewParent parent = this.getParent();
         LiquidSceneLayout layout;
         while (true) {
            if (parent == null) {
               layout = null;
               break;
            }

            if (parent instanceof LiquidSceneLayout) {
               layout = (LiquidSceneLayout) parent;
               break;
            }

            parent = parent.getParent();
         }

         if (layout != null) {
            this.sceneLayout = layout;
            layout.addCapturedView(this);
            if (this.glassRegistry != layout.getGlassRegistry()) {
               GlassRegistry registry = this.glassRegistry;
               if (registry != null) {
                  Long currentId = this.glassId;
                  long key;
                  if (currentId != null) {
                     key = currentId;
                  } else {
                     key = this.id;
                  }

                  if (registry.snapshots.remove(Long.valueOf(key)) != null) {
                     registry.revision.incrementAndGet();
                  }
               }

               this.glassRegistry = layout.getGlassRegistry();
            }

            this.publishGlassState();
         }

         this.updateBackdropCapture(false);
         long now = SystemClock.uptimeMillis();
         // advance reports whether more frames are needed; the result sets frameScheduled, so the
         // flag matches whether frameCallback is posted below.
         this.frameScheduled = this.interaction.advance(now);
         this.applyInteractionScale();
         if (this.frameScheduled) {
            this.postOnAnimation(this.frameCallback);
         }

         LensSpring spring = this.lensSpring;
         if (spring.advance(now)) {
            this.postOnAnimation(this.lensFrameCallback);
         }

         Drawable background = this.getBackground();
         LiquidGlassDrawable drawable;
         if (background instanceof LiquidGlassDrawable) {
            drawable = (LiquidGlassDrawable) background;
         } else {
            drawable = null;
         }

         if (drawable != null) {
            // Syncs the drawable with the lens spring value reached after advancing, clamped to
            // 0..1.
            float progress = MathUtils.clamp(((Animator2) spring.animator).state.value, 0.0F, 1.0F);
            if (drawable.lensProgress != progress) {
               drawable.lensProgress = progress;
               drawable.invalidateSelf();
            }
         }
      }
   }

   @Override
   public final void onDetachedFromWindow() {
      this.removeCallbacks(this.frameCallback);
      this.removeCallbacks(this.lensFrameCallback);
      this.frameScheduled = false;
      VelocityTracker tracker = this.velocityTracker;
      if (tracker != null) {
         tracker.recycle();
      }

      this.velocityTracker = null;
      this.interaction.onRelease();
      LiquidSceneLayout layout = this.sceneLayout;
      if (layout != null) {
         layout.visibleBackdropViews.remove(this);
      }

      this.sceneLayout = null;
      Drawable background = this.getBackground();
      LiquidGlassDrawable drawable;
      if (background instanceof LiquidGlassDrawable) {
         drawable = (LiquidGlassDrawable) background;
      } else {
         drawable = null;
      }

      if (drawable != null) {
         drawable.release();
      }

      // Forced off because the surface no longer belongs to any scene layout.
      this.updateBackdropCapture(true);
      GlassRegistry registry = this.glassRegistry;
      if (registry != null) {
         Long currentId = this.glassId;
         long key;
         if (currentId != null) {
            key = currentId;
         } else {
            key = this.id;
         }

         if (registry.snapshots.remove(Long.valueOf(key)) != null) {
            registry.revision.incrementAndGet();
         }
      }

      super.onDetachedFromWindow();
   }

   @Override
   public final void draw(Canvas canvas) {
      canvas.getClass();
      LiquidSceneLayout layout = GlassGeometry.findSceneLayout(this);
      if (layout != null && layout.capturing) {
         return;
      }

      GlassRegistry registry = this.glassRegistry;
      if (registry != null) {
         AtomicLong revision = registry.revision;
         // Re-resolve the union only when the registry changed since the last draw.
         if (this.groupId != null && revision.get() != this.lastRevision) {
            this.lastRevision = revision.get();
            Long currentId = this.glassId;
            long key;
            if (currentId != null) {
               key = currentId;
            } else {
               key = this.id;
            }

            GlassSnapshot snapshot = (GlassSnapshot) registry.snapshots.get(key);
            if (snapshot != null) {
               this.applyUnionBridge(snapshot);
            }
         }
      }

      super.draw(canvas);
   }

   @Override
   public boolean getLiquidModalGlassEnabledByDefault() {
      return false;
   }

   /**
    * Does nothing in edit mode or while zero-sized. Bounds are relative to the scene layout via
    * screen positions: own (300, 500) minus layout (100, 200) with size 80 by 40 gives (200, 300,
    * 280, 340). The registry gets a copy with its own RectF, the revision is bumped, and the union
    * is recomputed.
    */
   public final void publishGlassState() {
      if (!this.isInEditMode() && this.getWidth() > 0 && this.getHeight() > 0) {
         LiquidSceneLayout layout = this.sceneLayout;
         RectF relative;
         if (layout == null) {
            relative = null;
         } else {
            int[] ownLocation = new int[2];
            int[] layoutLocation = new int[2];
            this.getLocationOnScreen(ownLocation);
            layout.getLocationOnScreen(layoutLocation);
            float left = (float) (ownLocation[0] - layoutLocation[0]);
            float top = (float) (ownLocation[1] - layoutLocation[1]);
            relative = new RectF(left, top, left + (float) this.getWidth(), top + (float) this.getHeight());
         }

         RectF bounds = relative;
         if (relative == null) {
            bounds = new RectF(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
         }

         Long currentId = this.glassId;
         long key;
         if (currentId != null) {
            key = currentId;
         } else {
            key = this.id;
         }

         GlassShape shape = this.glassShape;
         float radius = this.getGlassRadius();
         GlassState state = this.interaction.state;
         Long group = this.groupId;
         GlassMass mass = this.glassMass;
         GlassSnapshot snapshot = new GlassSnapshot(key, bounds, shape, radius, state, group, mass);
         GlassRegistry registry = this.glassRegistry;
         if (registry != null) {
            Long registryKey = key;
            registry.snapshots.put(registryKey, new GlassSnapshot(key, new RectF(bounds), shape, radius, state, group, mass));
            registry.revision.incrementAndGet();
         }

         this.applyUnionBridge(snapshot);
      }

   }

   /**
    * Resolves the union to hand the drawable: the override if set, none if ungrouped, otherwise a
    * bridge to the nearest other group member within reach. Without a glass drawable nothing
    * happens.
    */
   public final void applyUnionBridge(GlassSnapshot receiver) {
      Drawable background = this.getBackground();
      UnionOverride union = null;
      LiquidGlassDrawable drawable;
      if (background instanceof LiquidGlassDrawable) {
         drawable = (LiquidGlassDrawable) background;
      } else {
         drawable = null;
      }

      if (drawable == null) {
         return;
      }

      UnionOverride override = this.unionOverride;
      if (override != null) {
         drawable.setUnion(override);
         return;
      }

      if (this.groupId == null) {
         drawable.setUnion(null);
         return;
      }

      // Bridge width in pixels, e.g. 10 dp at density 2.75 gives 27.5 px.
      float bridge = this.getResources().getDisplayMetrics().density * this.unionBridgeDp;
      GlassRegistry registry = this.glassRegistry;
      if (registry != null) {
         Long receiverGroup = receiver.groupId;
         if (receiverGroup != null) {
            long group = receiverGroup;
            ArrayList members = new ArrayList<>();
            // Collects every registry entry sharing the receiver's group, including the receiver's
            // own entry when it is stored.
            for (Object value : registry.snapshots.values()) {
               Long memberGroup = ((GlassSnapshot) value).groupId;
               if (memberGroup != null && memberGroup.longValue() == group) {
                  members.add(value);
               }
            }

            // With fewer than two members there is nobody to bridge to, and the union stays null.
            if (members.size() >= 2) {
               List sorted = CollectionUtils.sortedWith(members, new SnapshotComparator((byte) 13));
               LinkedHashMap groupIndices = new LinkedHashMap<>();
               // The members are sorted by SnapshotComparator, and at most the first 12 are
               // considered.
               Iterable limited = CollectionUtils.take(sorted, 12);
               ArrayList ranked = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(limited, 10));
               int index = 0;
               int nextGroupIndex = 0;
               for (Object item : limited) {
                  int position = index + 1;
                  if (index < 0) {
                     IndexChecks.throwIndexOverflow();
                     throw null;
                  }

                  GlassSnapshot member = (GlassSnapshot) item;
                  Long memberGroup = member.groupId;
                  int rank;
                  if (memberGroup != null) {
                     Long groupKey = memberGroup.longValue();
                     Object existing = groupIndices.get(groupKey);
                     if (existing == null) {
                        Integer assigned = nextGroupIndex;
                        groupIndices.put(groupKey, assigned);
                        existing = assigned;
                        nextGroupIndex++;
                     }

                     rank = ((Number) existing).intValue();
                  } else {
                     rank = -position;
                  }

                  ranked.add(new GlassRankedSnapshot(member, rank));
                  index = position;
               }

               // Only the snapshots, in sorted order, go on to the partner search.
               ArrayList candidates = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(ranked, 10));
               for (Object item : ranked) {
                  candidates.add(((GlassRankedSnapshot) item).snapshot);
               }

               RectF bounds = receiver.bounds;
               long groupValue = receiverGroup;
               // A bridge of 0 or less skips the search and clears the union.
               if (!(bridge <= 0.0F)) {
                  // Pick the nearest other member of the group that lies within bridge reach.
                  GlassSequence sequence = new GlassSequence(candidates, (byte) 1);
                  GroupMemberFilter memberFilter = new GroupMemberFilter(groupValue, receiver);
                  FilteringSequence sameGroup = new FilteringSequence(sequence, true, memberFilter);
                  BridgeRangeFilter rangeFilter = new BridgeRangeFilter(receiver, bridge);
                  FilteringSequence inRange = new FilteringSequence(sameGroup, true, rangeFilter);
                  GlassIterator iterator = new GlassIterator(inRange);
                  Object nearest;
                  if (!iterator.hasNext()) {
                     nearest = null;
                  } else {
                     nearest = iterator.next();
                     if (iterator.hasNext()) {
                        float nearestDistance = GlassGeometry.rectDistance(bounds, ((GlassSnapshot) nearest).bounds);
                        do {
                           Object candidate = iterator.next();
                           float distance = GlassGeometry.rectDistance(bounds, ((GlassSnapshot) candidate).bounds);
                           if (Float.compare(nearestDistance, distance) > 0) {
                              nearest = candidate;
                              nearestDistance = distance;
                           }
                        } while (iterator.hasNext());
                     }
                  }

                  GlassSnapshot partner = (GlassSnapshot) nearest;
                  if (partner != null) {
                     RectF partnerBounds = partner.bounds;
                     // Separation on each axis, 0 where the rectangles overlap on that axis; when
                     // both are positive the smaller one is used. Example: receiver right 100 and
                     // partner left 110 with vertical overlap gives a gap of 10.
                     float gapX = Math.max(0.0F, Math.max(partnerBounds.left - bounds.right, bounds.left - partnerBounds.right));
                     float gapY = Math.max(0.0F, Math.max(partnerBounds.top - bounds.bottom, bounds.top - partnerBounds.bottom));
                     float gap;
                     if (gapX == 0.0F) {
                        if (gapY == 0.0F) {
                           gap = 0.0F;
                        } else {
                           gap = gapY;
                        }
                     } else if (gapY != 0.0F) {
                        gap = Math.min(gapX, gapY);
                     } else {
                        gap = gapX;
                     }

                     // What is left of the bridge after the gap, floored at 0; with bridge 27.5
                     // and gap 10 the reach is 17.5, and a reach of 0 means no union.
                     float reach = bridge - gap;
                     if (reach < 0.0F) {
                        reach = 0.0F;
                     }

                     if (!(reach <= 0.0F)) {
                        // Partner offset from the receiver's top-left, partner size and radius,
                        // the reach, and 7% of the bridge width (27.5 gives 1.925).
                        union = new UnionOverride(partnerBounds.left - bounds.left, partnerBounds.top - bounds.top,
                              partnerBounds.width(), partnerBounds.height(), partner.radius, reach, bridge * 0.07F);
                     }
                  }
               }
            }
         }
      }

      // A null union clears any bridge the drawable was showing.
      drawable.setUnion(union);
   }

   public LiquidGlassSurface(Context context) {
      this(context, null);
   }

   /**
    * The background is built at once so the view draws before layout; the layout-change listener
    * is installed only outside edit mode.
    */
   public LiquidGlassSurface(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.updateBackground();
      if (!this.isInEditMode()) {
         this.addOnLayoutChangeListener(new LayoutChangeListener(this, (byte) 9));
      }

      this.dragSample = new DragSample();
   }
}
