package unnamed;

public final class CollectionUtils2 {
   private CollectionUtils2() {
   }

   public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
      return CollectionSizes.collectionSizeOrDefault(items, defaultSize);
   }
}
