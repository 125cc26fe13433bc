/*
 * Forwards each hasNext and next call to one iterator taken from the sequence at construction;
 * remove keeps the default Iterator behaviour.
 */
package unnamed;

import java.util.Iterator;

public final class GlassIterator implements Iterator<Object> {
   private final Iterator<Object> source;

   public GlassIterator(Iterable<Object> sequence) {
      this.source = sequence.iterator();
   }

   @Override
   public boolean hasNext() {
      return this.source.hasNext();
   }

   @Override
   public Object next() {
      return this.source.next();
   }
}
