package unnamed;

import android.graphics.Rect;

/** Something the glass can sample behind a region of the scene. */
public interface BackdropSource {
   /** Mean luminance 0..1 of the region in scene coordinates, or null when nothing is known. */
   Float sampleLuminance(Rect region);

   /** Whether the luminance comes from real pixels rather than an estimate. */
   boolean isExact();
}
