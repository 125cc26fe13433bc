package unnamed;

/** Decides light or dark content from a backdrop luminance, with hysteresis around the middle. */
public final class TintResolver {
   private TintResolver() {
   }

   /**
    * Returns true when the content over this backdrop should be light (the backdrop is dark). The
    * current tint is kept inside a band of 0.1 around the threshold so the tint does not flicker;
    * high contrast uses a plain cut at the threshold.
    */
   public static Boolean resolve(float luminance, Boolean current, Float threshold, boolean highContrast) {
      float cut = threshold != null ? threshold : 0.5F;
      if (highContrast || current == null) {
         return luminance < cut;
      }

      if (current) {
         return luminance < cut + 0.05F;
      }

      return luminance < cut - 0.05F;
   }
}
