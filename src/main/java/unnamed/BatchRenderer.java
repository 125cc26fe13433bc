/*
 * Copies surface bitmaps onto an atlas bitmap at the offsets of their matching entries, reusing
 * one Canvas per renderer. The thread-local can hold a separate renderer for each thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

/** Draws a batch of surface bitmaps into one atlas bitmap; one renderer per thread. */
public final class BatchRenderer {
   public static final ThreadLocal<BatchRenderer> current = new ThreadLocal<>();
   private final Canvas canvas = new Canvas();

   public boolean render(List<Bitmap> bitmaps, List<AtlasEntry> entries, int width, int height, Bitmap atlas) {
      // Everything is refused before any drawing when the atlas is smaller than the packed size or
      // when bitmaps and entries don't pair one to one.
      if (atlas.getWidth() < width || atlas.getHeight() < height || bitmaps.size() != entries.size()) {
         return false;
      }

      this.canvas.setBitmap(atlas);
      try {
         for (int i = 0; i < entries.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            // A missing or recycled bitmap stops the batch with false. Entries drawn before it
            // stay on the atlas.
            if (bitmap == null || bitmap.isRecycled()) {
               return false;
            }

            AtlasEntry entry = entries.get(i);
            this.canvas.drawBitmap(bitmap, entry.x, entry.y, null);
         }
      } finally {
         // Detaching in finally means the canvas never keeps the atlas after any exit, including
         // the early return.
         this.canvas.setBitmap(null);
      }

      return true;
   }
}
