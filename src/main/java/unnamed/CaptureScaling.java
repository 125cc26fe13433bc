package unnamed;

import android.content.Context;

/** Size of a software capture: the longer side is kept at most 360 dp worth of pixels, never below 1. */
public final class CaptureScaling {
   private CaptureScaling() {
   }

   public static ValuePair scaledSize(Context context, int width, int height) {
      float limit = 360.0F * context.getResources().getDisplayMetrics().density;
      float scale = Math.min(1.0F, limit / Math.max(1, Math.max(width, height)));
      return new ValuePair(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)));
   }
}
