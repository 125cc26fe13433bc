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

   /** Puts the focus on the first of the views (kind 0). */
   public DeferredPostTask(List<?> views) {
      this(views, (byte) 0);
   }

   @Override
   public void run() {
      if (this.kind == 0) {
         if (!this.views.isEmpty()) ((View) this.views.get(0)).requestFocus();
         return;
      }
      for (Object view : this.views) {
         ((View) view).invalidate();
      }
   }
}
