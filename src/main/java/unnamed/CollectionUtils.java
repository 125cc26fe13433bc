package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtils {
   private CollectionUtils() {
   }

   /** A copy of the items, in iteration order. */
   public static <T> List<T> toList(Iterable<? extends T> items) {
      ArrayList<T> list = new ArrayList<>();
      for (T item : items) {
         list.add(item);
      }

      return list;
   }

   public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
      List<T> list = toList(items);
      list.sort(comparator);
      return list;
   }

   /** The first count items. */
   public static <T> List<T> take(Iterable<? extends T> items, int count) {
      if (count < 0) {
         throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
      }

      ArrayList<T> list = new ArrayList<>();
      for (T item : items) {
         if (list.size() == count) {
            break;
         }

         list.add(item);
      }

      return list;
   }

   public static void throwIndexOverflow() {
      IndexChecks.throwIndexOverflow();
   }
}
