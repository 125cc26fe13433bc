package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over the fixed item views of a LazyContentView. Each item is its own view type, so a
 * holder is only ever made for its own view; holders are not recycled, since the views are not
 * interchangeable.
 */
public final class ConcatAdapterBuilder extends RecyclerView.Adapter<ItemViewHolder> {
   public List<?> items;
   public final Notifier notifier = new Notifier();

   public void setStableIds(boolean stable) {
      this.setHasStableIds(stable);
   }

   public void notifyChanged() {
      this.notifyDataSetChanged();
   }

   /** The position of the item holding the view, or -1. */
   public int positionOf(View view) {
      for (int position = 0; position < this.items.size(); position++) {
         View itemView = ((ItemViewHolder) this.items.get(position)).item.view;
         View current = view;
         while (current != null) {
            if (current == itemView) {
               return position;
            }

            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
         }
      }

      return -1;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public long getItemId(int position) {
      return ((ItemViewHolder) this.items.get(position)).item.id;
   }

   @Override
   public int getItemViewType(int position) {
      return position;
   }

   @Override
   public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      ItemViewHolder holder = new ItemViewHolder(((ItemViewHolder) this.items.get(viewType)).item);
      holder.setIsRecyclable(false);
      return holder;
   }

   @Override
   public void onBindViewHolder(ItemViewHolder holder, int position) {
   }

   public final class Notifier {
      public void insertRange(int position, int count) {
         ConcatAdapterBuilder.this.notifyItemRangeInserted(position, count);
      }
   }
}
