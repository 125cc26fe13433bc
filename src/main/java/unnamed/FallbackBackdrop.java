/*
 * A backdrop of one solid colour: every region gets the same luminance, the weighted sum 0.2126
 * red + 0.7152 green + 0.0722 blue divided by 255, so white gives 1.0 and black 0. The result is
 * reported as exact.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Rect;

/** A backdrop known only as one colour. */
public final class FallbackBackdrop implements BackdropSource {
   public final int color;

   public FallbackBackdrop(int color) {
      this.color = color;
   }

   @Override
   public Float sampleLuminance(Rect region) {
      return (0.2126F * Color.red(this.color) + 0.7152F * Color.green(this.color) + 0.0722F * Color.blue(this.color)) / 255.0F;
   }

   @Override
   public boolean isExact() {
      return true;
   }
}
