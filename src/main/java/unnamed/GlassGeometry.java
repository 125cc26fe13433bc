package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

public final class GlassGeometry {
   private GlassGeometry() {
   }

   /** Puts an overlay control on a rounded translucent scrim, so it stays readable over video. */
   public static void applySurface(View view) {
      android.graphics.drawable.GradientDrawable scrim = new android.graphics.drawable.GradientDrawable();
      scrim.setCornerRadius(view.getResources().getDimension(com.quanoro.tvsearch.R.dimen.nextui_radius_page));
      scrim.setColor(0x73000000);
      view.setBackground(scrim);
   }

   /** Fades the [top] and [bottom] bars of a full-screen page with its controls. */
   public static ControlsAnimator attachControls(View scene, View content, View top, View bottom, androidx.lifecycle.LifecycleOwner owner) {
      return ViewCompatHelper.createControlsAnimator(scene, content, top, bottom, owner);
   }

   /** The nearest scene layout above the view, or null. */
   public static LiquidSceneLayout findSceneLayout(View view) {
      ViewParent parent = view.getParent();
      while (parent != null) {
         if (parent instanceof LiquidSceneLayout) {
            return (LiquidSceneLayout) parent;
         }

         parent = parent.getParent();
      }

      return null;
   }

   /**
    * Whether a shown SurfaceView lies inside the group; its bounds in the group's coordinates are
    * left in bounds. A SurfaceView draws in its own layer, so no capture can see it.
    */
   public static boolean hasSurfaceView(ViewGroup group, Rect bounds) {
      SurfaceView surface = findSurfaceView(group);
      if (surface == null) {
         return false;
      }

      surface.getDrawingRect(bounds);
      group.offsetDescendantRectToMyCoords(surface, bounds);
      return true;
   }

   private static SurfaceView findSurfaceView(ViewGroup group) {
      for (int i = 0; i < group.getChildCount(); i++) {
         View child = group.getChildAt(i);
         if (child.getVisibility() != View.VISIBLE) {
            continue;
         }

         if (child instanceof SurfaceView) {
            return (SurfaceView) child;
         }

         if (child instanceof ViewGroup) {
            SurfaceView found = findSurfaceView((ViewGroup) child);
            if (found != null) {
               return found;
            }
         }
      }

      return null;
   }

   /** The shortest distance between two rectangles; 0 when they touch or overlap. */
   public static float rectDistance(RectF first, RectF second) {
      float dx = Math.max(0.0F, Math.max(second.left - first.right, first.left - second.right));
      float dy = Math.max(0.0F, Math.max(second.top - first.bottom, first.top - second.bottom));
      return (float) Math.hypot(dx, dy);
   }
}
