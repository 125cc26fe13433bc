package unnamed;

import android.view.View;

import com.torlelio.nextui.glass.renderer.LiquidGlassSurface;
import com.torlelio.superapp.product.videoplayer.v2.player.VideoPlayerFragment;

/**
 * A moved glass surface publishes its new bounds to the scene registry (kind 9); a tab list tells its
 * touch helper once it was first laid out (kind 10).
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
   private final LiquidGlassSurface surface;
   private final VideoPlayerFragment player;
   private final RecyclerAttachment attachment;
   private final byte kind;

   public LayoutChangeListener(LiquidGlassSurface surface, byte kind) {
      this.surface = surface;
      this.player = null;
      this.attachment = null;
      this.kind = kind;
   }

   /** The video player page keeps its video scale when it is laid out again (kind 21). */
   public LayoutChangeListener(VideoPlayerFragment player, byte kind) {
      this.surface = null;
      this.player = player;
      this.attachment = null;
      this.kind = kind;
   }

   public LayoutChangeListener(RecyclerAttachment attachment, int kind) {
      this.surface = null;
      this.player = null;
      this.attachment = attachment;
      this.kind = (byte) kind;
   }

   @Override
   public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      if (this.player != null) {
         this.player.applyVideoScale();
         return;
      }
      if (this.attachment != null) {
         view.removeOnLayoutChangeListener(this);
         this.attachment.onLaidOut();
         return;
      }
      if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
         this.surface.publishGlassState();
      }
   }
}
