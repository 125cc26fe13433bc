/*
 * Wraps an Iterable so it yields IndexedValue items; each iterator() call wraps a new source
 * iterator.
 */
package unnamed;

import java.util.Iterator;

public final class IndexedSequence implements Iterable<IndexedValue> {
   private final Iterable<?> source;

   public IndexedSequence(Iterable<?> source) {
      this.source = source;
   }

   @Override
   public Iterator<IndexedValue> iterator() {
      return new WrappedIterator(this.source.iterator());
   }
}
