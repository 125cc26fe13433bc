/*
 * Checks whether a view, or any ancestor below the given scene, is a GlassUnionSource or one of
 * the scene's visible backdrop views.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

public final class ViewHierarchy {
   private ViewHierarchy() {
   }

   /** Whether the view is, or sits inside, a glass view of the scene. */
   public static boolean isInsideGlass(View view, LiquidSceneLayout scene) {
      View current = view;
      // The scene itself is never checked; a view outside the scene is walked up to its window
      // root.
      while (current != null && current != scene) {
         if (current instanceof GlassUnionSource || scene.visibleBackdropViews.containsKey(current)) {
            return true;
         }

         ViewParent parent = current.getParent();
         current = parent instanceof View ? (View) parent : null;
      }

      return false;
   }
}
