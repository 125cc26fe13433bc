package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

/** The last PixelCopy of an external content view (one drawn by another window or surface). */
public final class ContentCaptureEntry {
   public final WeakReference<View> viewRef;
   public Runnable listener;
   public Bitmap bitmap;
   public boolean pending;
   public boolean disposed;
   public final Rect dst = new Rect();
   public final int[] location = new int[2];
   public final Handler handler = new Handler(Looper.getMainLooper());

   public ContentCaptureEntry(View view, Runnable listener) {
      this.viewRef = new WeakReference<>(view);
      this.listener = listener;
   }
}
