/*
 * obtain reuses any bitmap of the current slot that is live, not yet handed out and big enough.
 * Otherwise it creates one and adds it to that slot. release recycles every slot's bitmaps and
 * forgets them all.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashSet;

/** Atlas bitmaps kept in a ring of three slots, so a batch never draws into the atlases the last one shows. */
public final class AtlasPool {
   @SuppressWarnings("unchecked")
   public final ArrayList<Bitmap>[] slots = new ArrayList[]{new ArrayList<Bitmap>(), new ArrayList<Bitmap>(), new ArrayList<Bitmap>()};
   public int slot;
   /**
    * Bitmaps handed out stay here until cleared, so one bitmap is not given out twice.
    */
   public final HashSet<Bitmap> usedBitmaps = new HashSet<>();

   public Bitmap obtain(int width, int height) {
      ArrayList<Bitmap> pool = this.slots[this.slot];
      for (Bitmap bitmap : pool) {
         // A reused bitmap can be larger than asked, e.g. 120x60 for a 100x50 request.
         if (!bitmap.isRecycled() && !this.usedBitmaps.contains(bitmap) && bitmap.getWidth() >= width && bitmap.getHeight() >= height) {
            // Clears leftover pixels from the bitmap's previous use to transparent.
            bitmap.eraseColor(0);
            this.usedBitmaps.add(bitmap);
            return bitmap;
         }
      }

      // Sizes are raised to 1 because createBitmap rejects zero or negative dimensions.
      Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
      pool.add(bitmap);
      this.usedBitmaps.add(bitmap);
      return bitmap;
   }

   public void release() {
      for (ArrayList<Bitmap> pool : this.slots) {
         for (Bitmap bitmap : pool) {
            bitmap.recycle();
         }

         pool.clear();
      }

      this.usedBitmaps.clear();
   }
}
