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
   private com.google.android.material.tabs.TabLayout tabs;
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

   /** Profile tabs keep the picked tab in view when they are laid out again. */
   public LayoutChangeListener(Object owner, com.google.android.material.tabs.TabLayout tabs) {
      this((RecyclerAttachment) null, 0);
      this.tabs = tabs;
   }

   @Override
   public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      if (this.tabs != null) {
         this.tabs.setScrollPosition(this.tabs.getSelectedTabPosition(), 0f, true);
         return;
      }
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
