/*
 * Runs one scene callback picked by a kind code, and serves as both a Runnable and a Kotlin
 * Function0 so either callback style can take it. run handles kinds 1, 2 and 4. invoke builds the
 * foreground for kind 3; for any other kind it calls run and returns null.
 */
package unnamed;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

import kotlin.jvm.functions.Function0;

/**
 * Scene callbacks: 1 a content copy arrived, 2 a throttled sample finished, 3 creates the automatic
 * foreground, 4 a settle sample finished.
 */
public final class LiquidRunnable implements Runnable, Function0<Object> {
   private final LiquidSceneLayout layout;
   private final byte kind;

   public LiquidRunnable(LiquidSceneLayout layout, byte kind) {
      this.layout = layout;
      this.kind = kind;
   }

   @Override
   public void run() {
      // Kind 3 and unknown codes do nothing here.
      switch (this.kind) {
         case 1:
            // The layout is marked stale before its captured views are invalidated.
            this.layout.markStale(2);
            this.layout.invalidateCapturedViews();
            break;
         case 2:
            BackdropController.refresh(this.layout.backdropController, false, 5);
            break;
         case 4:
            BackdropController.refresh(this.layout.backdropController, true, 6);
            break;
         default:
            break;
      }
   }

   @Override
   public Object invoke() {
      if (this.kind == 3) {
         return new AutomaticForeground(this.layout);
      }

      this.run();
      return null;
   }
}
