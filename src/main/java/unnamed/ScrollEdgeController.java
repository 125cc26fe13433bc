/*
 * Holds the scroll edges of a glass scene and sets each edge's visibility from its content. update
 * reads the host's capture views and marks an edge visible when any of them can still scroll
 * toward it. release hides every edge. All fields are public and set from outside; effects and
 * bounds must be set before update runs with a host.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

import java.util.EnumMap;

/** Tracks, per scroll edge of a scene, whether its capture views can still scroll that way. */
public final class ScrollEdgeController {
   public LiquidSceneLayout host;
   public EnumMap<ScrollEdgeKind, ScrollEdgeEffect> effects;
   public Rect bounds;
   public ScrollEdgeMode mode;

   public void update() {
      // Without a host the effects keep their last state.
      if (this.host == null) {
         return;
      }

      // Bounds are refreshed to the host's current size on every update.
      this.bounds.set(0, 0, this.host.getWidth(), this.host.getHeight());
      for (java.util.Map.Entry<ScrollEdgeKind, ScrollEdgeEffect> entry : this.effects.entrySet()) {
         // TOP asks about scrolling up (-1); BOTTOM asks about scrolling down (1).
         int direction = entry.getKey() == ScrollEdgeKind.TOP ? -1 : 1;
         boolean scrolls = false;
         // One capture view that can still scroll is enough to show the edge.
         for (View view : this.host.getContentCaptureViews()) {
            scrolls |= view.canScrollVertically(direction);
         }

         ScrollEdgeEffect effect = entry.getValue();
         // Mode NONE hides an edge even when content scrolls; the end flag always copies the start
         // flag.
         effect.startVisible = scrolls && this.mode != ScrollEdgeMode.NONE;
         effect.endVisible = effect.startVisible;
      }
   }

   /**
    * Hides every edge without reading the host, so it also works after the host is gone.
    */
   public void release() {
      for (ScrollEdgeEffect effect : this.effects.values()) {
         effect.startVisible = false;
         effect.endVisible = false;
      }
   }
}
