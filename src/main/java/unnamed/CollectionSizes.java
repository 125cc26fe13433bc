package unnamed;

import java.util.Collection;

public final class CollectionSizes {
   private CollectionSizes() {
   }

   /** The size of a collection, or the default for other iterables. */
   public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
      return items instanceof Collection ? ((Collection<?>) items).size() : defaultSize;
   }
}
