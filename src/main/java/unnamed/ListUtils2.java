/*
 * List and collection helpers callable from Java, plus one status bar helper. first and last throw
 * NoSuchElementException on an empty list, while the OrNull variants return null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public final class ListUtils2 {
   private ListUtils2() {
   }

   public static <T> T first(List<? extends T> list) {
      if (list.isEmpty()) {
         throw new NoSuchElementException("List is empty.");
      }

      return list.get(0);
   }

   public static <T> T lastOrNull(List<? extends T> list) {
      return list.isEmpty() ? null : list.get(list.size() - 1);
   }

   public static <T> T last(List<? extends T> list) {
      if (list.isEmpty()) {
         throw new NoSuchElementException("List is empty.");
      }

      return list.get(list.size() - 1);
   }

   public static <T> T firstOrNull(List<? extends T> list) {
      return list.isEmpty() ? null : list.get(0);
   }

   @SafeVarargs
   public static <T> List<T> listOf(T... items) {
      // The list is unmodifiable, but Arrays.asList writes through to the passed array, so later
      // changes to that array show in the list.
      return java.util.Collections.unmodifiableList(java.util.Arrays.asList(items));
   }

   @SafeVarargs
   public static <T> ArrayList<T> arrayListOf(T... items) {
      // A separate, growable copy of the items.
      return new ArrayList<>(java.util.Arrays.asList(items));
   }

   /** Sorted copy of the items. */
   public static <T> List<T> H0(Iterable<? extends T> items, java.util.Comparator<? super T> comparator) {
      return CollectionUtils.sortedWith(items, comparator);
   }

   /** Dark (false) or light (true) status bar icons for the activity's window. */
   public static void setLightStatusBar(android.app.Activity activity, boolean light) {
      new androidx.core.view.WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView())
            .setAppearanceLightStatusBars(light);
   }

   public static IndexedSequence withIndex(Iterable<?> items) {
      return new IndexedSequence(items);
   }

   public static <T> Set<T> toSet(Iterable<? extends T> items) {
      // LinkedHashSet keeps first-seen order and drops later duplicates, so [b, a, b] gives [b,
      // a].
      LinkedHashSet<T> set = new LinkedHashSet<>();
      for (T item : items) {
         set.add(item);
      }

      return set;
   }

   public static <T> List<T> plus(Collection<? extends T> first, Iterable<? extends T> second) {
      // Builds a new list; neither input changes, and duplicates are kept.
      ArrayList<T> list = new ArrayList<>(first);
      for (T item : second) {
         list.add(item);
      }

      return list;
   }

   public static <T> ArrayList<T> plusElement(Collection<? extends T> items, T element) {
      // Sized for every item plus one, so the appends never grow the array.
      ArrayList<T> list = new ArrayList<>(items.size() + 1);
      list.addAll(items);
      list.add(element);
      return list;
   }
}
