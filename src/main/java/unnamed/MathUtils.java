package unnamed;

public final class MathUtils {
   private MathUtils() {
   }

   public static float clamp(float value, float min, float max) {
      return value < min ? min : Math.min(value, max);
   }

   public static float coerceIn(float value, float min, float max) {
      if (min > max) {
         throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
      }

      return clamp(value, min, max);
   }

   public static int roundToInt(float value) {
      return DisplayMetricsUtil.roundToInt(value);
   }

   /** The integers from start up to, not including, end. */
   public static IntRange until(int start, int end) {
      return new IntRange(start, end - 1);
   }
}
