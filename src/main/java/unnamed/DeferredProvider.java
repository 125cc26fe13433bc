package unnamed;

import android.graphics.Canvas;

/** Supplies on demand: 27 a shared canvas for a batch's crops, otherwise the referenced capture target. */
public final class DeferredProvider {
   private final CanvasRef canvasRef;
   private final TargetRef targetRef;
   private final byte kind;

   public DeferredProvider(CanvasRef canvasRef, TargetRef targetRef, byte kind) {
      this.canvasRef = canvasRef;
      this.targetRef = targetRef;
      this.kind = kind;
   }

   public Object get() {
      if (this.kind == 27) {
         if (this.canvasRef.canvas == null) {
            this.canvasRef.canvas = new Canvas();
         }

         return this.canvasRef.canvas;
      }

      return this.targetRef.target;
   }
}
