package unnamed;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;

/** Size of the selected result at an index: 0 its width, 1 its height. */
public final class BatchCallback implements Function1<Integer, Integer> {
   private final CompatBatch batch;
   private final byte kind;

   public BatchCallback(CompatBatch batch, byte kind) {
      this.batch = batch;
      this.kind = kind;
   }

   @Override
   public Integer invoke(Integer index) {
      Bitmap bitmap = ((CaptureResult) this.batch.selectedResults.get(index)).bitmap;
      return this.kind == 0 ? bitmap.getWidth() : bitmap.getHeight();
   }
}
