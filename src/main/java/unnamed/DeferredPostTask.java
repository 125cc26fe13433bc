package unnamed;

import android.view.View;

import java.util.List;

/** Redraws overlay views once a new flat backdrop exists under them (kind 5). */
public final class DeferredPostTask implements Runnable {
   private final List<?> views;
   private final byte kind;

   public DeferredPostTask(List<?> views, byte kind) {
      this.views = views;
      this.kind = kind;
   }

   @Override
   public void run() {
      for (Object view : this.views) {
         ((View) view).invalidate();
      }
   }
}
