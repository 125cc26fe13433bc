package unnamed;

import android.view.ViewTreeObserver;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

/** Any scroll in the window moves content under the glass, so the scene refreshes. */
public final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
   private final LiquidSceneLayout layout;
   private final byte kind;

   public ScrollListener(LiquidSceneLayout layout, byte kind) {
      this.layout = layout;
      this.kind = kind;
   }

   @Override
   public void onScrollChanged() {
      this.layout.refreshAll();
   }
}
