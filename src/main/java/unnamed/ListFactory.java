package unnamed;

import java.util.Collections;
import java.util.List;

public final class ListFactory {
   private ListFactory() {
   }

   /** An immutable list of one item. */
   public static <T> List<T> listOf(T item) {
      return Collections.singletonList(item);
   }
}
