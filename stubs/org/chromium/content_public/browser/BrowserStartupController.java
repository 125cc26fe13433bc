// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content_public.browser;

import org.chromium.base.library_loader.LibraryLoader;

public final class BrowserStartupController {
    private static final BrowserStartupController instance = new BrowserStartupController();
    private boolean started;

    private BrowserStartupController() {}

    public static BrowserStartupController getInstance() {
        return instance;
    }

    /**
     * Arguments are ignored here; real Chromium starts the browser processes with them.
     */
    public void startBrowserProcessesSync(int startupMode, boolean singleProcess, boolean startGpuProcess) {
        if (!LibraryLoader.getInstance().isInitialized()) {
            throw new IllegalStateException("the native library is not initialized");
        }
        started = true;
    }

    public boolean isFullBrowserStarted() {
        return started;
    }
}
