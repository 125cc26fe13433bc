package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
   private MapUtils() {
   }

   /** A copy of the map in its iteration order. */
   public static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> map) {
      return new LinkedHashMap<>(map);
   }
}
