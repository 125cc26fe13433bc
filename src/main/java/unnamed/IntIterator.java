package unnamed;

import java.util.Iterator;

/** An iterator of ints that can hand them out unboxed. */
public abstract class IntIterator implements Iterator<Integer> {
   public abstract int nextInt();

   @Override
   public final Integer next() {
      return this.nextInt();
   }
}
