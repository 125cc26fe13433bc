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

   /** The pairs as a map in their order; a later pair wins over an earlier one with the same key. */
   public static <K, V> Map<K, V> toMap(Iterable<? extends kotlin.Pair<? extends K, ? extends V>> pairs) {
      Map<K, V> map = new LinkedHashMap<>();
      for (kotlin.Pair<? extends K, ? extends V> pair : pairs) {
         map.put(pair.getFirst(), pair.getSecond());
      }
      return map;
   }
}
