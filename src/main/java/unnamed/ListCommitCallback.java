package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** After a rebuild, brings the item that held focus back into view and focuses the view again. */
public final class ListCommitCallback implements Runnable {
   private final int position;
   private final RecyclerView list;
   private final View focused;

   public ListCommitCallback(int position, RecyclerView list, View focused) {
      this.position = position;
      this.list = list;
      this.focused = focused;
   }

   @Override
   public void run() {
      this.list.scrollToPosition(this.position);
      this.focused.requestFocus();
   }
}
