package unnamed;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;
import com.torlelio.superapp.product.gallery.v2.viewer.PhotoViewerFragment;

/** The scene's delayed settle (kind 9), or the viewer's settled page (kind 24). */
public final class PageScrollRunnable implements Runnable {
   private final LiquidSceneLayout layout;
   private final PhotoViewerFragment viewer;
   private final byte kind;

   public PageScrollRunnable(LiquidSceneLayout layout, byte kind) {
      this.layout = layout;
      this.viewer = null;
      this.kind = kind;
   }

   /** The viewer's page settled (kind 24): the controls hide after a while. */
   public PageScrollRunnable(PhotoViewerFragment viewer, byte kind) {
      this.layout = null;
      this.viewer = viewer;
      this.kind = kind;
   }

   @Override
   public void run() {
      if (this.viewer != null) {
         if (this.viewer.getViewBinding() != null) {
            this.viewer.scheduleHideControls(true);
         }
         return;
      }
      LiquidSceneLayout.settleForeground(this.layout);
   }
}
