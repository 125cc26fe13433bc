package unnamed;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

/** The scene's delayed settle (kind 9). */
public final class PageScrollRunnable implements Runnable {
   private final LiquidSceneLayout layout;
   private final byte kind;

   public PageScrollRunnable(LiquidSceneLayout layout, byte kind) {
      this.layout = layout;
      this.kind = kind;
   }

   @Override
   public void run() {
      LiquidSceneLayout.settleForeground(this.layout);
   }
}
