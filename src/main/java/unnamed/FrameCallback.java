/*
 * One runnable serves each of two springs. It advances the spring to the current uptime and
 * applies the result, either to the surface's scale or to its glass background. It keeps itself
 * running while the spring still moves.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.torlelio.nextui.glass.renderer.LiquidGlassSurface;

/** Animation frames of a glass surface: 0 steps its press spring, 1 its lens spring. */
public final class FrameCallback implements Runnable {
   private final LiquidGlassSurface surface;
   private final byte kind;

   public FrameCallback(LiquidGlassSurface surface, byte kind) {
      this.surface = surface;
      this.kind = kind;
   }

   @Override
   public void run() {
      long now = SystemClock.uptimeMillis();
      if (this.kind == 0) {
         this.surface.frameScheduled = false;
         boolean moving = this.surface.interaction.advance(now);
         this.surface.applyInteractionScale();
         // The press path reschedules through the surface's scheduleFrame, while the lens path
         // below posts itself directly, and only while the surface is attached.
         if (moving) {
            this.surface.scheduleFrame();
         }

         return;
      }

      boolean moving = this.surface.lensSpring.advance(now);
      Drawable background = this.surface.getBackground();
      if (background instanceof LiquidGlassDrawable) {
         LiquidGlassDrawable drawable = (LiquidGlassDrawable) background;
         // The spring value is clamped before use, so 1.08 becomes 1 and -0.1 becomes 0.
         drawable.lensProgress = MathUtils.clamp(this.surface.lensSpring.animator.state.value, 0.0F, 1.0F);
         drawable.invalidateSelf();
      }

      if (moving && this.surface.isAttachedToWindow()) {
         this.surface.postOnAnimation(this);
      }
   }
}
