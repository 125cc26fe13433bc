package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;

/** Where a compat glass surface finds its backdrop: a bitmap (often a shared atlas) and the bounds inside it. */
public final class SurfaceSlot {
   public Bitmap bitmap;
   public CaptureRegion region;
   public Object token;
   public final Rect bounds = new Rect();
}
