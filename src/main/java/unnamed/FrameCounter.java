/*
 * Holds one process-wide atomic long counter and has no instances.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class FrameCounter {
   public static final AtomicLong sequence = new AtomicLong();

   private FrameCounter() {
   }
}
