package unnamed;

import java.util.NoSuchElementException;

/** Steps through an int range; hasNext is kept as a field so callers can read it directly. */
public final class IntIteratorState extends IntIterator {
   private final int last;
   private int next;
   public boolean hasNext;

   public IntIteratorState(int first, int last) {
      this.last = last;
      this.next = first;
      this.hasNext = first <= last;
   }

   @Override
   public boolean hasNext() {
      return this.hasNext;
   }

   @Override
   public int nextInt() {
      if (!this.hasNext) {
         throw new NoSuchElementException();
      }

      int value = this.next;
      if (value == this.last) {
         this.hasNext = false;
      } else {
         this.next++;
      }

      return value;
   }
}
