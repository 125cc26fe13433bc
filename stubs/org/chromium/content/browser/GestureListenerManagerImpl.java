// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content.browser;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import org.chromium.base.ObserverList;
import org.chromium.content_public.browser.GestureStateListener;
import org.chromium.content_public.browser.WebContents;

/**
 * The gesture listeners of one WebContents. c = fromWebContents, a = addListener, z = all listeners,
 * B = listeners of root scroll offsets, H = native pointer, g = update the root scroll update frequency.
 */
public final class GestureListenerManagerImpl {
    private static final Map<WebContents, GestureListenerManagerImpl> managers = new WeakHashMap<>();
    private static long nextPointer = 1;

    public final ObserverList<GestureStateListener> z = new ObserverList<>();
    public final Set<GestureStateListener> B = new CopyOnWriteArraySet<>();
    public long H;
    private boolean reportsRootScroll;
    private int offsetY;

    private GestureListenerManagerImpl() {
        H = nextPointer++;
    }

    public static synchronized GestureListenerManagerImpl c(WebContents webContents) {
        if (webContents == null || webContents.isDestroyed()) return null;
        GestureListenerManagerImpl manager = managers.get(webContents);
        if (manager == null) managers.put(webContents, manager = new GestureListenerManagerImpl());
        return manager;
    }

    /** [rootScrollMask] 2 asks for every root scroll offset change. */
    public void a(GestureStateListener listener, int rootScrollMask) {
        z.addObserver(listener);
        if ((rootScrollMask & 2) != 0) B.add(listener);
        g();
    }

    public void g() {
        reportsRootScroll = !B.isEmpty();
    }

    /** The renderer scrolled the root layer to [newOffsetY]. */
    public void scrollTo(int newOffsetY, int extentY) {
        if (!reportsRootScroll || newOffsetY == offsetY) return;
        boolean up = newOffsetY < offsetY;
        offsetY = newOffsetY;
        for (GestureStateListener listener : B) {
            listener.onScrollStarted(newOffsetY, extentY, up);
            listener.onScrollOffsetOrExtentChanged(newOffsetY, extentY);
            listener.onScrollEnded(newOffsetY, extentY);
        }
    }
}
