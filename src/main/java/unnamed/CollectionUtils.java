/*
 * List and set builders over iterables and varargs, all returning new collections except asList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtils {
   private CollectionUtils() {
   }

   /** A copy of the items, in iteration order. */
   public static <T> List<T> toList(Iterable<? extends T> items) {
      // The result is always a fresh ArrayList, so callers may change it without touching the
      // source.
      ArrayList<T> list = new ArrayList<>();
      for (T item : items) {
         list.add(item);
      }

      return list;
   }

   public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
      // Copies first, so the source keeps its order; List.sort is stable, so equal items stay in
      // their original order.
      List<T> list = toList(items);
      list.sort(comparator);
      return list;
   }

   /** The first count items. */
   public static <T> List<T> take(Iterable<? extends T> items, int count) {
      // With count 0, the first item is still read from the iterator before the loop breaks.
      if (count < 0) {
         throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
      }

      ArrayList<T> list = new ArrayList<>();
      for (T item : items) {
         // The size is checked before adding, so for count 2 over a, b, c the result is a, b, and
         // c is fetched but not added.
         if (list.size() == count) {
            break;
         }

         list.add(item);
      }

      return list;
   }

   @SafeVarargs
   public static <T> List<T> toList(T... items) {
      // Unlike asList and listOf, this gives a resizable copy.
      return new ArrayList<>(java.util.Arrays.asList(items));
   }

   @SafeVarargs
   public static <T> List<T> listOf(T... items) {
      // Read-only view over a list backed by the array, so changes to a passed-in array show
      // through it.
      return java.util.Collections.unmodifiableList(java.util.Arrays.asList(items));
   }

   @SafeVarargs
   public static <T> List<T> asList(T... items) {
      return java.util.Arrays.asList(items);
   }

   @SafeVarargs
   public static <T> java.util.Set<T> setOf(T... items) {
      // LinkedHashSet keeps the first-seen order and drops duplicates: (b, a, b) gives {b, a}.
      return new java.util.LinkedHashSet<>(java.util.Arrays.asList(items));
   }

   public static <T> List<T> toMutableList(Iterable<? extends T> items) {
      return toList(items);
   }

   public static int lastIndex(List<?> list) {
      // An empty list gives -1.
      return list.size() - 1;
   }

   public static int getLastIndex(List<?> list) {
      return lastIndex(list);
   }

   /** Pairs of the items at the same place, as long as the shorter one lasts. */
   public static <A, B> List<kotlin.Pair<A, B>> zip(Iterable<? extends A> first, Iterable<? extends B> second) {
      ArrayList<kotlin.Pair<A, B>> pairs = new ArrayList<>();
      java.util.Iterator<? extends A> a = first.iterator();
      java.util.Iterator<? extends B> b = second.iterator();
      // Stops at the shorter input: (1, 2, 3) zipped with (x, y) gives (1, x), (2, y).
      while (a.hasNext() && b.hasNext()) {
         pairs.add(new kotlin.Pair<>(a.next(), b.next()));
      }

      return pairs;
   }

   public static void throwIndexOverflow() {
      IndexChecks.throwIndexOverflow();
   }
}
