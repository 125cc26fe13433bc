/*
 * Rounds half upward, so 2.5 gives 3 and -2.5 gives -2; NaN throws.
 */
package unnamed;

public final class DisplayMetricsUtil {
   private DisplayMetricsUtil() {
   }

   public static int roundToInt(float value) {
      if (Float.isNaN(value)) {
         throw new IllegalArgumentException("Cannot round NaN value.");
      }

      return Math.round(value);
   }
}
