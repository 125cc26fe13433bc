// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content_public.browser;

import android.view.View;
import org.chromium.content.browser.RenderWidgetHostViewImpl;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

/** One page's contents: its session history, its document and the view that shows it. */
public interface WebContents {
    /** Holds the engine's internals for a WebContents. */
    interface InternalsHolder {}

    static InternalsHolder createDefaultInternalsHolder() {
        return new InternalsHolder() {};
    }

    void setDelegates(String productVersion, ViewAndroidDelegate viewDelegate, View accessDelegate,
            WindowAndroid windowAndroid, InternalsHolder internalsHolder);

    NavigationController getNavigationController();

    String getTitle();

    GURL getVisibleUrl();

    RenderFrameHost getMainFrame();

    WindowAndroid getTopLevelNativeWindow();

    RenderWidgetHostViewImpl getRenderWidgetHostView();

    void stop();

    void exitFullscreen();

    void updateWebContentsVisibility(int visibility);

    void setSize(int width, int height);

    void notifyBrowserControlsHeightChanged();

    int downloadImage(GURL url, boolean isFavicon, int maxBitmapSize, boolean bypassCache, ImageDownloadCallback callback);

    boolean isDestroyed();

    void destroy();
}
