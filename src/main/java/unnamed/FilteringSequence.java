/*
 * A lazy filter over any Iterable: each iterator walks the source on demand and yields only items
 * whose predicate result equals sendWhen, so false yields the rejected items.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function1;

/** The items of a sequence for which the predicate equals sendWhen. */
public final class FilteringSequence implements Iterable<Object> {
   private final Iterable<?> source;
   private final boolean sendWhen;
   private final Function1<Object, Boolean> predicate;

   public FilteringSequence(Iterable<?> source, boolean sendWhen, Function1<Object, Boolean> predicate) {
      this.source = source;
      this.sendWhen = sendWhen;
      this.predicate = predicate;
   }

   @Override
   public Iterator<Object> iterator() {
      Iterator<?> items = this.source.iterator();
      return new Iterator<Object>() {
         private Object next;
         private boolean ready;

         @Override
         public boolean hasNext() {
            // Pulls source items until one matches; a found item is held until next takes it, so
            // repeated hasNext calls skip nothing.
            while (!this.ready && items.hasNext()) {
               Object item = items.next();
               if (FilteringSequence.this.predicate.invoke(item) == FilteringSequence.this.sendWhen) {
                  this.next = item;
                  this.ready = true;
               }
            }

            return this.ready;
         }

         @Override
         public Object next() {
            // next fetches through hasNext itself, so it works without a prior hasNext and throws
            // once the source is used up.
            if (!this.hasNext()) {
               throw new NoSuchElementException();
            }

            this.ready = false;
            return this.next;
         }
      };
   }
}
