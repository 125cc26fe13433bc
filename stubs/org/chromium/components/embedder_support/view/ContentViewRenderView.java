// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.components.embedder_support.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;

/** Composites the current WebContents behind a surface of the given background colour. */
public class ContentViewRenderView extends FrameLayout {
    private WindowAndroid window;
    private WebContents webContents;

    public ContentViewRenderView(Context context) {
        super(context);
        setBackground(new ColorDrawable(Color.WHITE));
    }

    public void onNativeLibraryLoaded(WindowAndroid windowAndroid) {
        window = windowAndroid;
    }

    public void setCurrentWebContents(WebContents contents) {
        if (window == null) throw new IllegalStateException("onNativeLibraryLoaded was not called");
        webContents = contents;
        if (contents != null && getWidth() > 0) contents.setSize(getWidth(), getHeight());
    }

    /**
     * Sets this view's own background here, whereas Chromium's version colours its surface view.
     */
    public void setSurfaceViewBackgroundColor(int color) {
        setBackground(new ColorDrawable(color));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (webContents != null && !webContents.isDestroyed()) webContents.setSize(w, h);
    }

    public void destroy() {
        webContents = null;
        window = null;
    }
}
