/*
 * Draws a scene's backdrop from a ContentBackdrop. A bitmap readback is painted through a scaled,
 * cached BitmapShader, and any other backdrop draws itself at the origin. scaleX and scaleY set
 * how far the captured bitmap is stretched over the view, so a half-size capture with scale 2
 * fills the view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

/** The live wallpaper behind a scene, captured (possibly at reduced size) and drawn back scaled up. */
public final class LiveWallpaperBackdrop {
   public final View view;
   public final ContentBackdrop refined;
   public final Matrix matrix = new Matrix();
   public float scaleX = 1.0F;
   public float scaleY = 1.0F;
   public Shader shader;
   public Rect bounds;
   private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

   public LiveWallpaperBackdrop(View view, ContentBackdrop refined) {
      this.view = view;
      this.refined = refined;
   }

   /** Draws the captured wallpaper over the host's bounds; false when nothing is captured yet. */
   public boolean draw(Canvas canvas) {
      if (!this.refined.isReady()) {
         return false;
      }

      if (this.refined instanceof ReadbackBackdrop) {
         Bitmap bitmap = ((ReadbackBackdrop) this.refined).bitmap;
         // The shader and bounds are rebuilt only when no bitmap shader exists yet or the bitmap's
         // size differs from the cached bounds.
         if (!(this.shader instanceof BitmapShader) || this.bounds == null || this.bounds.width() != bitmap.getWidth()
               || this.bounds.height() != bitmap.getHeight()) {
            // CLAMP repeats the edge pixels wherever the scaled bitmap falls short of the view.
            this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
         }

         this.matrix.setScale(this.scaleX, this.scaleY);
         this.shader.setLocalMatrix(this.matrix);
         this.paint.setShader(this.shader);
         canvas.drawRect(0.0F, 0.0F, (float) this.view.getWidth(), (float) this.view.getHeight(), this.paint);
      } else {
         this.refined.draw(canvas, 0.0F, 0.0F);
      }

      return true;
   }
}
