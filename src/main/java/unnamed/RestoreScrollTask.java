package unnamed;

import com.torlelio.nextui.scroll.LazyContentView;

/** Scrolls a LazyContentView back to its top when it was at the top before a layout change (kind 0). */
public final class RestoreScrollTask implements Runnable {
   private final LazyContentView view;
   private final byte kind;

   public RestoreScrollTask(LazyContentView view, byte kind) {
      this.view = view;
      this.kind = kind;
   }

   @Override
   public void run() {
      if (!this.view.isScrolledToTop()) {
         this.view.scrollToPosition(0);
      }
   }
}
