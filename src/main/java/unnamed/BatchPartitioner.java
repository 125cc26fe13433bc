/*
 * Lays out rectangles of given sizes, by index, into atlases no larger than 2048 px per side. Each
 * atlas is filled left to right in shelves, and a shelf is as tall as its tallest item. When an
 * item would pass the bottom edge, the current atlas is closed and a new one starts. Each
 * placement records the width and height actually used.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** Packs surfaces into atlases of at most 2048 px per side, shelf by shelf in index order. */
public final class BatchPartitioner {
   public static final int MAX_SIZE = 2048;

   private BatchPartitioner() {
   }

   public static List<AtlasPlacement> partition(int count, Function1<Integer, Integer> widthOf, Function1<Integer, Integer> heightOf) {
      List<AtlasPlacement> atlases = new ArrayList<>();
      List<AtlasEntry> entries = new ArrayList<>();
      int x = 0, y = 0, shelf = 0, usedWidth = 0;
      for (int index = 0; index < count; index++) {
         // A side larger than the limit is cut to 2048, so any single item fits in an empty atlas.
         int width = Math.min(MAX_SIZE, widthOf.invoke(index));
         int height = Math.min(MAX_SIZE, heightOf.invoke(index));
         // The item would pass the right edge, so it opens a new shelf below the tallest item so
         // far. With widths 1500 then 1000, the second item goes to x 0 at y 1500's shelf height.
         if (x + width > MAX_SIZE) {
            x = 0;
            y += shelf;
            shelf = 0;
         }

         // The non-empty check keeps an empty atlas from being emitted. At the start of an atlas y
         // is 0, and a clamped height always fits there.
         if (y + height > MAX_SIZE && !entries.isEmpty()) {
            // The used height is the last shelf's top plus its height. For two 800 px rows in one
            // column that is 800 + 800 = 1600.
            atlases.add(new AtlasPlacement(usedWidth, y + shelf, entries));
            entries = new ArrayList<>();
            x = 0;
            y = 0;
            shelf = 0;
            usedWidth = 0;
         }

         entries.add(new AtlasEntry(index, x, y, width, height));
         x += width;
         shelf = Math.max(shelf, height);
         usedWidth = Math.max(usedWidth, x);
      }

      // Closes the last, partly filled atlas. Zero items give an empty list.
      if (!entries.isEmpty()) {
         atlases.add(new AtlasPlacement(usedWidth, y + shelf, entries));
      }

      return atlases;
   }
}
