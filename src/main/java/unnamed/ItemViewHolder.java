/*
 * Wraps a ContentItem as a RecyclerView row whose row view is the item's own view.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
   public final ContentItem item;

   public ItemViewHolder(ContentItem item) {
      super(item.view);
      this.item = item;
   }
}
