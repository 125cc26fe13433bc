package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment;

/**
 * After a rebuild, brings the item that held focus back into view and focuses the view again; or,
 * for the photo viewer, shows its page once its new list is in.
 */
public final class ListCommitCallback implements Runnable {
   private final int position;
   private final RecyclerView list;
   private final View focused;
   private final PhotoViewerFragment viewer;

   public ListCommitCallback(int position, RecyclerView list, View focused) {
      this.position = position;
      this.list = list;
      this.focused = focused;
      this.viewer = null;
   }

   /** The viewer's new list is in (kind 6): it shows [position] and refreshes its controls. */
   public ListCommitCallback(PhotoViewerFragment viewer, int position, java.util.List<?> items, byte kind) {
      this.position = position;
      this.list = null;
      this.focused = null;
      this.viewer = viewer;
   }

   @Override
   public void run() {
      if (this.viewer != null) {
         if (this.viewer.getViewBinding() != null) {
            if (this.position >= 0) {
               this.viewer.getBinding().getPager().setCurrentItem(this.position, false);
            }
            this.viewer.refreshCurrentItem();
         }
         return;
      }
      this.list.scrollToPosition(this.position);
      this.focused.requestFocus();
   }
}
