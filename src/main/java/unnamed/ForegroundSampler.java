/*
 * Draws the scene's backdrop and capture views at one-eighth size into a reused bitmap, and
 * answers average-luminance queries for rectangles from its pixels. Each rectangle's answer is
 * kept until invalidate or the next sample. Before the first drawn sample, or after release,
 * queries go to fallback, or to source when fallback is null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

import java.util.HashMap;

/**
 * Samples the scene's own foreground: the capture views are drawn into a small bitmap, and
 * luminance is read from it. Before the first sample it answers from its fallback or source.
 */
public final class ForegroundSampler implements BackdropSource {
   /** One sample pixel per SCALE scene pixels on each axis. */
   private static final int SCALE = 8;
   public final LiquidSceneLayout layout;
   public BackdropSource source;
   public FallbackBackdrop fallback;
   public long generation;
   public Bitmap cachedBitmap;
   public int[] cachedImage;
   public HashMap<Rect, Float> cachedSamples;

   public ForegroundSampler(LiquidSceneLayout layout, BackdropSource source) {
      this.layout = layout;
      this.source = source;
   }

   /** Draws the current foreground into the sample bitmap, then runs done. */
   public void sample(Runnable done) {
      // A 1000 x 600 layout gives a 125 x 75 bitmap; max(1, ...) stops a layout under eight pixels
      // wide from producing a zero size.
      int width = Math.max(1, this.layout.getWidth() / SCALE);
      int height = Math.max(1, this.layout.getHeight() / SCALE);
      // An unsized layout leaves any earlier image and its memo in place, yet done still runs.
      if (this.layout.getWidth() > 0 && this.layout.getHeight() > 0) {
         Bitmap bitmap = this.cachedBitmap;
         if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.cachedBitmap = bitmap;
         }

         Canvas canvas = new Canvas(bitmap);
         canvas.drawColor(this.layout.getBackdropBaseColor$next_ui());
         // The 1/8 scale lets the layout draw in full-size coordinates while landing in the small
         // bitmap.
         canvas.scale(1.0F / SCALE, 1.0F / SCALE);
         this.layout.drawBackdrop(canvas);
         this.layout.drawCapturedViews(canvas, this.layout.getContentCaptureViews());
         int[] pixels = new int[width * height];
         bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
         this.cachedImage = pixels;
         this.cachedSamples = new HashMap<>();
         this.generation++;
      }

      done.run();
   }

   @Override
   public Float sampleLuminance(Rect region) {
      int[] pixels = this.cachedImage;
      Bitmap bitmap = this.cachedBitmap;
      if (pixels == null || bitmap == null) {
         BackdropSource other = this.fallback != null ? this.fallback : this.source;
         return other != null ? other.sampleLuminance(region) : null;
      }

      HashMap<Rect, Float> samples = this.cachedSamples;
      Float known = samples != null ? samples.get(region) : null;
      if (known != null) {
         return known;
      }

      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // Region edges are divided by SCALE: a rect of (16, 8, 40, 24) reads columns 2 to 4 and rows
      // 1 to 2. The max with left + 1 keeps a region narrower than eight pixels at least one
      // sample wide.
      int left = Math.max(0, region.left / SCALE);
      int top = Math.max(0, region.top / SCALE);
      int right = Math.min(width, Math.max(left + 1, region.right / SCALE));
      int bottom = Math.min(height, Math.max(top + 1, region.bottom / SCALE));
      // A region lying wholly right of or below the bitmap is empty after clamping and gets no
      // answer.
      if (left >= right || top >= bottom) {
         return null;
      }

      float sum = 0.0F;
      for (int y = top; y < bottom; y++) {
         for (int x = left; x < right; x++) {
            int color = pixels[y * width + x];
            // These are the Rec. 709 luma weights applied to channels scaled to 0-1, so the
            // average also lies between 0 and 1.
            sum += (0.2126F * Color.red(color) + 0.7152F * Color.green(color) + 0.0722F * Color.blue(color)) / 255.0F;
         }
      }

      float luminance = sum / ((right - left) * (bottom - top));
      if (samples != null) {
         // The key is a copy, so a caller that reuses its Rect cannot change the stored key later.
         samples.put(new Rect(region), luminance);
      }

      return luminance;
   }

   @Override
   public boolean isExact() {
      return this.cachedImage != null;
   }

   /** The foreground changed: earlier region results are dropped until the next sample. */
   public void invalidate() {
      if (this.cachedSamples != null) {
         this.cachedSamples.clear();
      }
   }

   public void release() {
      if (this.cachedBitmap != null) {
         this.cachedBitmap.recycle();
      }

      this.cachedBitmap = null;
      this.cachedImage = null;
      this.cachedSamples = null;
   }
}
