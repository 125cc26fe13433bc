package unnamed;

import android.view.View;

import com.torlelio.nextui.glass.renderer.LiquidGlassSurface;

/** A moved glass surface publishes its new bounds to the scene registry (kind 9). */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
   private final LiquidGlassSurface surface;
   private final byte kind;

   public LayoutChangeListener(LiquidGlassSurface surface, byte kind) {
      this.surface = surface;
      this.kind = kind;
   }

   @Override
   public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
         this.surface.publishGlassState();
      }
   }
}
