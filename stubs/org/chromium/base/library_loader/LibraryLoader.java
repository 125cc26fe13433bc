// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base.library_loader;

/** Loads and initialises the engine's native library once per process. */
public final class LibraryLoader {
    private static final LibraryLoader instance = new LibraryLoader();
    private int processType = LibraryProcessType.PROCESS_UNINITIALIZED;
    private boolean loaded;
    private boolean initialized;

    private LibraryLoader() {}

    public static LibraryLoader getInstance() {
        return instance;
    }

    public void setLibraryProcessType(int type) {
        processType = type;
    }

    public synchronized void loadNow() {
        if (loaded) return;
        if (processType == LibraryProcessType.PROCESS_UNINITIALIZED) {
            throw new IllegalStateException("library process type not set");
        }
        loaded = true;
    }

    public synchronized void ensureInitialized() {
        loadNow();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void switchCommandLineForWebView() {
        if (!initialized) throw new IllegalStateException("native library not initialized");
    }
}
