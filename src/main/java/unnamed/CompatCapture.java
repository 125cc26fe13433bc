/*
 * Gives a glass surface a blurred copy of the part of the backdrop behind it. prepare works out
 * where the view sits relative to the scene layout, copies that crop from the readback bitmap
 * through a shared Canvas, blurs it with ColorBlur at radius 6, and keeps it among the recent
 * bitmaps. reusableBitmap lets the caller keep the slot's bitmap when the new crop has the same
 * size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.torlelio.nextui.glass.renderer.LiquidSceneLayout;

/** A glass surface below API 33, which takes a blurred crop of the scene backdrop instead of sampling it live. */
public final class CompatCapture {
   public final SurfaceSlot slot = new SurfaceSlot();
   public DeferredProvider targetProvider;
   public final Recent recentBitmaps = new Recent();
   public Object lastDraw;
   public long drawFingerprint = -1L;
   /**
    * These arrays are reused on each prepare call to avoid allocating new ones.
    */
   private final int[] viewLocation = new int[2];
   private final int[] sceneLocation = new int[2];

   public CompatCapture(View view) {
      TargetRef ref = new TargetRef();
      ref.target = new CaptureTarget(view);
      this.targetProvider = new DeferredProvider(null, ref, (byte) 0);
   }

   /** Crops and blurs the part of the backdrop under the target; null when there is nothing to crop. */
   public CaptureResult prepare(LiquidSceneLayout layout, ContentBackdrop backdrop, CaptureTarget target, DeferredProvider context) {
      // Only a readback backdrop that reports ready has a bitmap to crop; any other backdrop gives
      // null.
      if (!(backdrop instanceof ReadbackBackdrop) || !backdrop.isReady()) {
         return null;
      }

      Bitmap source = ((ReadbackBackdrop) backdrop).bitmap;
      View view = target.view;
      view.getLocationInWindow(this.viewLocation);
      layout.getLocationInWindow(this.sceneLocation);
      // The crop is the view's position relative to the scene: a view at (120, 300) in a scene at
      // (0, 100) starts at (120, 200).
      Rect crop = new Rect(this.viewLocation[0] - this.sceneLocation[0], this.viewLocation[1] - this.sceneLocation[1], 0, 0);
      crop.right = crop.left + view.getWidth();
      crop.bottom = crop.top + view.getHeight();
      // intersect shrinks the crop to the source bounds, so the region records the clipped size;
      // with no overlap the result is null.
      if (!crop.intersect(0, 0, source.getWidth(), source.getHeight())) {
         return null;
      }

      CaptureRegion region = new CaptureRegion(crop.left, crop.top, crop.width(), crop.height());
      Bitmap bitmap = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
      // The canvas comes from the caller and is detached again after drawing, so it does not keep
      // the new bitmap.
      Canvas canvas = (Canvas) context.get();
      canvas.setBitmap(bitmap);
      // The negative offset puts the crop's top-left corner at the bitmap's origin.
      canvas.drawBitmap(source, -crop.left, -crop.top, null);
      canvas.setBitmap(null);
      int[] pixels = new int[crop.width() * crop.height()];
      bitmap.getPixels(pixels, 0, crop.width(), 0, 0, crop.width(), crop.height());
      // ColorBlur returns a new array, and that array is written back into the same bitmap.
      bitmap.setPixels(ColorBlur.blur(pixels, crop.width(), crop.height(), 6.0F), 0, crop.width(), 0, 0, crop.width(), crop.height());
      this.recentBitmaps.add(bitmap);
      return new CaptureResult(region, bitmap);
   }

   /** The slot's current bitmap when it can hold the result without packing again. */
   public Bitmap reusableBitmap(CaptureResult result) {
      Bitmap bitmap = this.slot.bitmap;
      if (bitmap == null || bitmap.isRecycled()) {
         return null;
      }

      Rect bounds = this.slot.bounds;
      // Only width and height are compared; a crop that moved but kept its size still reuses the
      // bitmap.
      return bounds.width() == result.region.width && bounds.height() == result.region.height ? bitmap : null;
   }

   /** The last few bitmaps this surface produced. */
   public static final class Recent {
      public final Bitmap[] values = new Bitmap[3];
      private int next;

      /**
       * A three-slot ring: the fourth add overwrites index 0, which holds the oldest bitmap.
       */
      public void add(Bitmap bitmap) {
         this.values[this.next] = bitmap;
         this.next = (this.next + 1) % this.values.length;
      }
   }
}
