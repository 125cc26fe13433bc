// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content_public.browser;

import org.chromium.url.GURL;

/** Receives a WebContents' page events while it observes it. */
public abstract class WebContentsObserver {
    private WebContents webContents;

    protected WebContentsObserver(WebContents webContents) {
        observe(webContents);
    }

    /** Moves the observation to [contents]; null stops observing. */
    public void observe(WebContents contents) {
        if (webContents instanceof Observable) ((Observable) webContents).removeObserver(this);
        webContents = contents;
        if (contents instanceof Observable) ((Observable) contents).addObserver(this);
    }

    protected WebContents getWebContents() {
        return webContents;
    }

    public void didStartLoading(GURL url) {}

    public void didStopLoading(GURL url, boolean isKnownValid) {}

    public void loadProgressChanged(float progress) {}

    public void didStartNavigationInPrimaryMainFrame(NavigationHandle navigationHandle) {}

    public void didFinishNavigationInPrimaryMainFrame(NavigationHandle navigationHandle) {}

    public void didFailLoad(boolean isInPrimaryMainFrame, int errorCode, GURL failingUrl, int rfhLifecycleState) {}

    public void didToggleFullscreenModeForTab(boolean enteredFullscreen, boolean willCauseResize) {}

    public void primaryMainFrameRenderProcessGone(int terminationStatus) {}

    public void titleWasSet(String title) {}

    /** A WebContents that observers can join. */
    public interface Observable {
        void addObserver(WebContentsObserver observer);

        void removeObserver(WebContentsObserver observer);
    }
}
