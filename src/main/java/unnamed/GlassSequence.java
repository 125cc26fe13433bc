/*
 * Wraps a list and returns the list's own iterator, cast to an Iterator of Object, on each call.
 * No copy of the list is made.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/** A list seen as a sequence (kind 1). */
public final class GlassSequence implements Iterable<Object> {
   private final List<?> items;
   private final byte kind;

   public GlassSequence(List<?> items, byte kind) {
      this.items = items;
      this.kind = kind;
   }

   @Override
   @SuppressWarnings("unchecked")
   public Iterator<Object> iterator() {
      return (Iterator<Object>) this.items.iterator();
   }
}
