// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.components.embedder_support.delegate;

import org.chromium.content_public.browser.RenderFrameHost;
import org.chromium.content_public.common.ResourceRequestBody;
import org.chromium.url.GURL;

/** What a WebContents asks of its embedder. */
public class WebContentsDelegateAndroid {
    public void openNewTab(GURL url, String extraHeaders, ResourceRequestBody postData, int disposition, boolean isRendererInitiated) {}

    public void enterFullscreenModeForTab(RenderFrameHost renderFrameHost, boolean prefersNavigationBar, boolean prefersStatusBar, long displayId) {}

    public void exitFullscreenModeForTab() {}

    public boolean isFullscreenForTabOrPending() {
        return false;
    }

    public int getBottomControlsHeight() {
        return 0;
    }

    public boolean controlsResizeView() {
        return false;
    }

    public void showRepostFormWarningDialog() {}

    public boolean canDownload(GURL url, String requestMethod) {
        return true;
    }
}
