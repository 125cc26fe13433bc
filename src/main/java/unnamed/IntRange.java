package unnamed;

import java.util.Iterator;

/** The integers from first to last, both included. */
public class IntRange implements Iterable<Integer> {
   public final int first;
   public final int last;

   public IntRange(int first, int last) {
      this.first = first;
      this.last = last;
   }

   public boolean isEmpty() {
      return this.first > this.last;
   }

   @Override
   public Iterator<Integer> iterator() {
      return new IntIteratorState(this.first, this.last);
   }
}
