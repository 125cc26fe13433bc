package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Software backdrop: the content is drawn into a bitmap, reused while the size stays the same. */
public final class ReadbackBackdrop extends ContentBackdrop {
   public Bitmap bitmap;

   @Override
   public void capture(int width, int height, Function1<? super Canvas, Unit> drawContent) {
      Bitmap target = this.bitmap;
      if (target == null || target.isRecycled() || target.getWidth() != width || target.getHeight() != height) {
         this.release();
         target = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
         this.bitmap = target;
      } else {
         target.eraseColor(0);
      }

      drawContent.invoke(new Canvas(target));
   }

   @Override
   public boolean isReady() {
      return this.bitmap != null && !this.bitmap.isRecycled();
   }

   @Override
   public void draw(Canvas canvas, float left, float top) {
      if (this.isReady()) {
         canvas.drawBitmap(this.bitmap, left, top, null);
      }
   }

   @Override
   public void release() {
      if (this.bitmap != null) {
         this.bitmap.recycle();
      }

      this.bitmap = null;
   }
}
