package unnamed;

import android.view.View;

/** Resamples a view with a capture callback when it is attached and forgets its region on detach (kind 6). */
public final class ViewAttachListener implements View.OnAttachStateChangeListener {
   private final BackdropController controller;
   private final byte kind;

   public ViewAttachListener(BackdropController controller, byte kind) {
      this.controller = controller;
      this.kind = kind;
   }

   @Override
   public void onViewAttachedToWindow(View view) {
      this.controller.track(view, false, true);
   }

   @Override
   public void onViewDetachedFromWindow(View view) {
      this.controller.captureRegions.remove(view);
      this.controller.sampledTints.remove(view);
   }
}
