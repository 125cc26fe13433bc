// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.jni_zero;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import java.io.File;
import java.io.FileOutputStream;
import org.chromium.base.Callback;
import org.chromium.content.browser.RenderWidgetHostViewImpl;
import org.chromium.content.browser.webcontents.Document;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;

/** The engine's static entry points that Java calls. */
public final class GEN_JNI {
    private static final long AUTOFILL_VISIBILITY_FEATURE = 1;
    private static int captures;

    private GEN_JNI() {}

    public static double org_chromium_content_browser_HostZoomMapImpl_getZoomLevel(WebContents webContents) {
        return ((WebContentsImpl) webContents).zoomLevel;
    }

    public static void org_chromium_content_browser_HostZoomMapImpl_setZoomLevel(WebContents webContents, double level, double adjustedLevel) {
        ((WebContentsImpl) webContents).zoomLevel = level;
    }

    /** Draws the page's title and text into a PNG in [directory] and hands back its path. */
    public static void org_chromium_content_browser_RenderWidgetHostViewImpl_writeContentBitmapToDiskAsync(
            long nativePointer, int width, int height, String directory, Callback<String> callback) {
        // Unlike the engine, which reads back the rendered page, this stub paints only the title
        // and text on white; an empty path means no document, a non-positive size or a failed
        // write.
        WebContentsImpl contents = (WebContentsImpl) RenderWidgetHostViewImpl.fromPointer(nativePointer);
        Document document = contents == null ? null : contents.getDocument();
        if (document == null || width <= 0 || height <= 0) {
            callback.onResult("");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(Math.max(8f, height / 24f));
        canvas.drawText(document.getTitle(), 8f, paint.getTextSize() * 1.5f, paint);
        canvas.drawText(document.text(), 8f, paint.getTextSize() * 3f, paint);
        File file = new File(directory, "capture-" + (++captures) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            callback.onResult(file.getAbsolutePath());
        } catch (Exception e) {
            callback.onResult("");
        }
    }

    public static long org_chromium_components_autofill_AndroidAutofillFeatures_getFeature(int ordinal) {
        return ordinal;
    }

    /**
     * Here every feature is off except ordinal 1, because getFeature returns the bare ordinal.
     */
    public static boolean org_chromium_base_Features_isEnabled(long feature) {
        return feature == AUTOFILL_VISIBILITY_FEATURE;
    }

    public static void org_chromium_components_autofill_AutofillProvider_detachFromJavaAutofillProvider(long nativeAutofillProvider) {}

    public static void org_chromium_components_autofill_AutofillProvider_onAutofillAvailable(long nativeAutofillProvider) {}
}
