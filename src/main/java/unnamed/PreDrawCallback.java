package unnamed;

import android.view.ViewTreeObserver;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

/** Before each frame the tracked views' regions are checked, so moved views get a fresh tint. */
public final class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener {
   private final LiquidSceneLayout layout;
   private final byte kind;

   public PreDrawCallback(LiquidSceneLayout layout, byte kind) {
      this.layout = layout;
      this.kind = kind;
   }

   @Override
   public boolean onPreDraw() {
      BackdropController.refresh(this.layout.backdropController, false, 1);
      return true;
   }
}
