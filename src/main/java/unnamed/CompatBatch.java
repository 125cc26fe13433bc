package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * State of the below-API-33 glass path: the registered surfaces, the bitmaps they own and the
 * atlases their crops are packed into, with scratch lists reused from frame to frame.
 */
public final class CompatBatch {
   /** Owned bitmaps are capped at 16 MB; adopting more fails. */
   public static final long MAX_OWNED_BYTES = 16L << 20;
   public final LinkedHashMap<CompatCapture, Boolean> captures = new LinkedHashMap<>();
   public final HashSet<Bitmap> liveBitmaps = new HashSet<>();
   public final ArrayList<Bitmap> ownedBitmaps = new ArrayList<>();
   public long ownedBytes;
   public final AtlasPool atlasPool = new AtlasPool();
   public final HashSet<Bitmap> referencedBitmaps = new HashSet<>();
   public final ArrayList<Bitmap> batchBitmaps = new ArrayList<>();
   public final ArrayList<CompatCapture> pending = new ArrayList<>();
   public final ArrayList<CompatCapture> selected = new ArrayList<>();
   public final ArrayList<CaptureResult> selectedResults = new ArrayList<>();
   public Object batchToken;
   public int batchSize;

   /** Takes ownership of a bitmap from the previous batch, within the byte budget. */
   public boolean adopt(Bitmap bitmap) {
      long bytes = bitmap.getAllocationByteCount();
      if (bitmap.isRecycled() || this.ownedBytes + bytes > MAX_OWNED_BYTES) {
         return false;
      }

      if (this.liveBitmaps.add(bitmap)) {
         this.ownedBitmaps.add(bitmap);
         this.ownedBytes += bytes;
      }

      return true;
   }

   public void release() {
      this.atlasPool.release();
      this.liveBitmaps.clear();
      this.ownedBitmaps.clear();
      this.ownedBytes = 0L;
      this.batchToken = null;
      this.batchSize = 0;
      for (CompatCapture capture : this.captures.keySet()) {
         capture.slot.bitmap = null;
         capture.slot.region = null;
         capture.slot.token = null;
      }
   }
}
