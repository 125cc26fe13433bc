// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content_public.browser;

import android.graphics.Bitmap;
import android.graphics.Rect;
import java.util.List;
import org.chromium.url.GURL;

public interface ImageDownloadCallback {
    void onFinishDownloadImage(int id, int httpStatusCode, GURL imageUrl, List<Bitmap> bitmaps, List<Rect> originalImageSizes);
}
