/*
 * Wraps an iterator and pairs each item with its position, starting at 0 on the first call to
 * next.
 */
package unnamed;

import java.util.Iterator;

/** Hands out the items of source together with their index. */
public final class WrappedIterator implements Iterator<IndexedValue> {
   public final Iterator<?> source;
   private int index;

   public WrappedIterator(Iterator<?> source) {
      this.source = source;
   }

   @Override
   public boolean hasNext() {
      return this.source.hasNext();
   }

   @Override
   public IndexedValue next() {
      // Past Integer.MAX_VALUE the int wraps to negative; this is caught before the source
      // advances.
      int current = this.index++;
      if (current < 0) {
         IndexChecks.throwIndexOverflow();
      }

      return new IndexedValue(current, this.source.next());
   }
}
