/*
 * Creates a BatchRenderer on the first obtain and stores it in BatchRenderer.current, so later
 * calls reuse it until releaseAll removes it.
 */
package unnamed;

/** Access to the calling thread's batch renderer. */
public final class CompatTrace {
   private CompatTrace() {
   }

   public static BatchRenderer obtain() {
      BatchRenderer renderer = BatchRenderer.current.get();
      if (renderer == null) {
         renderer = new BatchRenderer();
         BatchRenderer.current.set(renderer);
      }

      return renderer;
   }

   public static void releaseAll() {
      BatchRenderer.current.remove();
   }
}
