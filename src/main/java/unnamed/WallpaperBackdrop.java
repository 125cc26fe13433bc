/*
 * Gives glass effects the brightness of a wallpaper under a region of a view. A plain colour is
 * exact and is computed directly. Any other drawable is rendered once into a bitmap 32 pixels
 * wide, which is cached by drawable and view size, and the region's pixels in it are averaged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;

/** A wallpaper drawable shown on a view, used as the glass backdrop; luminance comes from a small render of it. */
public final class WallpaperBackdrop implements BackdropSource {
   /** Small renders of wallpapers for sampling, shared by every scene. */
   public static final LruCache<BackdropKey, Bitmap> shaderCache = new LruCache<>(4);
   public final View view;
   public final Drawable drawable;
   public BackdropKey shaderKey;
   public BitmapShader shader;

   public WallpaperBackdrop(View view, Drawable drawable) {
      this.view = view;
      this.drawable = drawable;
   }

   @Override
   public Float sampleLuminance(Rect region) {
      if (this.drawable instanceof ColorDrawable) {
         int color = ((ColorDrawable) this.drawable).getColor();
         // Rec. 709 luma weights scaled to 0 to 1, so white gives 1.
         return (0.2126F * Color.red(color) + 0.7152F * Color.green(color) + 0.0722F * Color.blue(color)) / 255.0F;
      }

      int width = this.view.getWidth();
      int height = this.view.getHeight();
      if (width <= 0 || height <= 0) {
         // Before layout there is no size to scale against, so no reading is given.
         return null;
      }

      BackdropKey key = new BackdropKey(this.drawable, width, height);
      Bitmap small = shaderCache.get(key);
      // Keeps the view's aspect: a 1080 by 1920 view gives 32 by 56, and there is always at least
      // one row.
      int smallHeight = Math.max(1, height * 32 / width);
      if (small == null) {
         small = Bitmap.createBitmap(32, smallHeight, Bitmap.Config.ARGB_8888);
         // The drawable's bounds are saved and restored so that rendering the sample leaves its
         // on-screen layout unchanged.
         Rect bounds = new Rect(this.drawable.getBounds());
         this.drawable.setBounds(0, 0, 32, smallHeight);
         this.drawable.draw(new Canvas(small));
         this.drawable.setBounds(bounds);
         shaderCache.put(key, small);
      }

      float scale = 32.0F / width;
      // The region is mapped to sample pixels and clamped so that at least one pixel is always
      // read; for example, left 540 on a 1080-wide view gives column 16.
      int left = Math.max(0, Math.min(31, (int) (region.left * scale)));
      int top = Math.max(0, Math.min(smallHeight - 1, (int) (region.top * scale)));
      int right = Math.max(left + 1, Math.min(32, (int) Math.ceil(region.right * scale)));
      int bottom = Math.max(top + 1, Math.min(smallHeight, (int) Math.ceil(region.bottom * scale)));
      float sum = 0.0F;
      for (int y = top; y < bottom; y++) {
         for (int x = left; x < right; x++) {
            int color = small.getPixel(x, y);
            sum += (0.2126F * Color.red(color) + 0.7152F * Color.green(color) + 0.0722F * Color.blue(color)) / 255.0F;
         }
      }

      return sum / ((right - left) * (bottom - top));
   }

   @Override
   public boolean isExact() {
      return this.drawable instanceof ColorDrawable;
   }
}
