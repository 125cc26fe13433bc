/*
 * Ties a lazy content view to the app bar of its enclosing CoordinatorLayout, so that the bar's
 * lift-on-scroll follows this content.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import com.torlelio.nextui.scroll.LazyContentView;

public final class GroupScrollHelper {
   private GroupScrollHelper() {
   }

   /**
    * In a CoordinatorLayout, a lifting app bar that has no scroll target of its own lifts when this
    * content scrolls.
    */
   public static void attach(LazyContentView view) {
      // Walks up from the view's parent to the nearest CoordinatorLayout ancestor; without one
      // there is nothing to attach.
      ViewParent parent = view.getParent();
      while (parent != null && !(parent instanceof CoordinatorLayout)) {
         parent = parent.getParent();
      }

      if (parent == null) {
         return;
      }

      ViewGroup coordinator = (ViewGroup) parent;
      // Only the coordinator's direct children are checked, and every qualifying app bar among
      // them is pointed at this view.
      for (int i = 0; i < coordinator.getChildCount(); i++) {
         View child = coordinator.getChildAt(i);
         if (child instanceof AppBarLayout) {
            AppBarLayout appBar = (AppBarLayout) child;
            if (appBar.isLiftOnScroll() && appBar.getLiftOnScrollTargetViewId() == View.NO_ID) {
               appBar.setLiftOnScrollTargetView(view);
            }
         }
      }
   }
}
