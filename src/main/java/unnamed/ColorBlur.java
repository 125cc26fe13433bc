/*
 * Blurs an ARGB pixel array by running three horizontal and three vertical box-average passes,
 * averaging alpha, red, green and blue separately.
 */
package unnamed;

/** Box blur of ARGB pixels, three passes per axis, which approximates a gaussian of the given radius. */
public final class ColorBlur {
   private ColorBlur() {
   }

   public static int[] blur(int[] pixels, int width, int height, float radius) {
      // The radius is rounded and at least 1: 0.4 gives 1, 6.0 gives 6. The clone leaves the
      // caller's array untouched.
      int r = Math.max(1, Math.round(radius));
      int[] current = pixels.clone();
      int[] scratch = new int[current.length];
      for (int pass = 0; pass < 3; pass++) {
         // Horizontal output goes to scratch and the vertical pass writes back to current, so the
         // result is in current after each round.
         boxPass(current, scratch, width, height, r, true);
         boxPass(scratch, current, width, height, r, false);
      }

      return current;
   }

   private static void boxPass(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
      int lines = horizontal ? height : width;
      int length = horizontal ? width : height;
      for (int line = 0; line < lines; line++) {
         for (int i = 0; i < length; i++) {
            int a = 0, red = 0, green = 0, blue = 0, count = 0;
            // The window is clipped at the edges and count is the real number of pixels summed:
            // with i = 0 and r = 2, three pixels are averaged.
            for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
               int color = in[horizontal ? line * width + k : k * width + line];
               // The unsigned shift keeps alpha positive; each average is truncated by integer
               // division.
               a += color >>> 24;
               red += (color >> 16) & 0xFF;
               green += (color >> 8) & 0xFF;
               blue += color & 0xFF;
               count++;
            }

            out[horizontal ? line * width + i : i * width + line] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
         }
      }
   }
}
