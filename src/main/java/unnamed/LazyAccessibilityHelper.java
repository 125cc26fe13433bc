/*
 * Changes the accessibility node of a RecyclerView-based view so that services see a plain scroll
 * view class instead of a list.
 */
package unnamed;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

/** Presents a LazyContentView as the scroll view it replaces, not as a list of rows. */
public final class LazyAccessibilityHelper extends RecyclerViewAccessibilityDelegate {
   private final boolean horizontal;

   public LazyAccessibilityHelper(RecyclerView view, boolean horizontal) {
      super(view);
      this.horizontal = horizontal;
   }

   @Override
   public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
      super.onInitializeAccessibilityNodeInfo(host, info);
      // The flag given at construction picks the horizontal or the vertical scroll view class.
      info.setClassName(this.horizontal ? "android.widget.HorizontalScrollView" : "android.widget.ScrollView");
      // Clearing the collection info stops the node from reporting row and column counts.
      info.setCollectionInfo(null);
   }
}
