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

   public static IndexedSequence withIndex(Iterable<?> items) {
      return new IndexedSequence(items);
   }

   public static <T> Set<T> toSet(Iterable<? extends T> items) {
      LinkedHashSet<T> set = new LinkedHashSet<>();
      for (T item : items) {
         set.add(item);
      }

      return set;
   }

   public static <T> List<T> plus(Collection<? extends T> first, Iterable<? extends T> second) {
      ArrayList<T> list = new ArrayList<>(first);
      for (T item : second) {
         list.add(item);
      }

      return list;
   }

   public static <T> ArrayList<T> plusElement(Collection<? extends T> items, T element) {
      ArrayList<T> list = new ArrayList<>(items.size() + 1);
      list.addAll(items);
      list.add(element);
      return list;
   }
}
