/*
 * Receives the result of a PixelCopy request for a content capture entry. On success it hands the
 * bitmap to the entry and runs the entry's listener. On failure, or when the entry was disposed
 * meanwhile, it recycles the bitmap instead.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.PixelCopy;

/** Stores a finished copy in its entry and tells the scene; failed or late copies are dropped. */
public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
   private final ContentCaptureEntry entry;
   private final Rect source;
   private final Bitmap bitmap;

   public PixelCopyCallback(ContentCaptureEntry entry, Rect source, Bitmap bitmap) {
      this.entry = entry;
      this.source = source;
      this.bitmap = bitmap;
   }

   @Override
   public void onPixelCopyFinished(int result) {
      // Cleared on every outcome, before the checks below.
      this.entry.pending = false;
      if (result != PixelCopy.SUCCESS || this.entry.disposed) {
         // The bitmap is not given to the entry in this case, so it is recycled here to free its
         // pixel memory.
         this.bitmap.recycle();
         return;
      }

      this.entry.bitmap = this.bitmap;
      // Read once into a local, so the null check and the call use the same listener.
      Runnable listener = this.entry.listener;
      if (listener != null) {
         listener.run();
      }
   }
}
