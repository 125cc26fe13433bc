package unnamed;

import android.graphics.Bitmap;

public final class CaptureResult {
   public final CaptureRegion region;
   public final Bitmap bitmap;

   public CaptureResult(CaptureRegion region, Bitmap bitmap) {
      this.region = region;
      this.bitmap = bitmap;
   }
}
