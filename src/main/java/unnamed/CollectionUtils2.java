package unnamed;

public final class CollectionUtils2 {
   private CollectionUtils2() {
   }

   /** A hash map capacity that holds the expected count without rehashing. */
   public static int mapCapacity(int expectedSize) {
      if (expectedSize < 0) {
         return expectedSize;
      }

      return expectedSize < 3 ? expectedSize + 1 : expectedSize < 1 << 30 ? (int) (expectedSize / 0.75F + 1.0F) : Integer.MAX_VALUE;
   }

   public static <T> java.util.List<T> sortedWith(Iterable<? extends T> items, java.util.Comparator<? super T> comparator) {
      return CollectionUtils.sortedWith(items, comparator);
   }

   /** A map from each pair's first to its second, in order. */
   public static java.util.Map<Object, Object> mapOf(ValuePair... pairs) {
      java.util.LinkedHashMap<Object, Object> map = new java.util.LinkedHashMap<>(mapCapacity(pairs.length));
      for (ValuePair pair : pairs) {
         map.put(pair.first, pair.second);
      }

      return map;
   }

   public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
      return CollectionSizes.collectionSizeOrDefault(items, defaultSize);
   }
}
