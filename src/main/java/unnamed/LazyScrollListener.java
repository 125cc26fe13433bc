package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.torlelio.nextui.scroll.LazyContentView;

/** Reports each scroll step of a LazyContentView as a scroll change to the view tree (kind 0). */
public final class LazyScrollListener extends RecyclerView.OnScrollListener {
   private final byte kind;

   public LazyScrollListener(byte kind) {
      this.kind = kind;
   }

   @Override
   public void onScrolled(RecyclerView view, int dx, int dy) {
      if (view instanceof LazyContentView) {
         ((LazyContentView) view).notifyScrollChanged();
      }
   }
}
