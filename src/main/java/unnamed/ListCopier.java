/*
 * Adds each item to the target in order and returns true if any add changed the target; empty
 * input gives false.
 */
package unnamed;

import java.util.Collection;

public final class ListCopier {
   private ListCopier() {
   }

   @SuppressWarnings("unchecked")
   public static boolean addAll(Iterable<?> items, Collection<?> target) {
      boolean changed = false;
      for (Object item : items) {
         changed |= ((Collection<Object>) target).add(item);
      }

      return changed;
   }
}
