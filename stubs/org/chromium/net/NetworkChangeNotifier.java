// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.net;

public final class NetworkChangeNotifier {
    private static boolean initialized;
    private static boolean autoDetect;

    private NetworkChangeNotifier() {}

    public static void init() {
        initialized = true;
    }

    public static void setAutoDetectConnectivityState(boolean shouldAutoDetect) {
        if (!initialized) throw new IllegalStateException("NetworkChangeNotifier not initialized");
        autoDetect = shouldAutoDetect;
    }
}
