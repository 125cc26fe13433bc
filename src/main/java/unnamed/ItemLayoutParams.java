/*
 * Layout params for list items, made from width and height alone.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemLayoutParams extends RecyclerView.LayoutParams {
   public ItemLayoutParams(int width, int height) {
      super(width, height);
   }
}
