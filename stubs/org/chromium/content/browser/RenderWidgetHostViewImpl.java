// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content.browser;

import java.util.HashMap;
import java.util.Map;
import org.chromium.content_public.browser.WebContents;

/** The compositor view of a WebContents; a = its native pointer, 0 once destroyed. */
public final class RenderWidgetHostViewImpl {
    private static final Map<Long, RenderWidgetHostViewImpl> live = new HashMap<>();
    private static long nextPointer = 1;
    public long a;
    private final WebContents webContents;

    public RenderWidgetHostViewImpl(WebContents webContents) {
        this.webContents = webContents;
        synchronized (live) {
            a = nextPointer++;
            live.put(a, this);
        }
    }

    /** The WebContents whose view has [nativePointer], null once it is destroyed. */
    public static WebContents fromPointer(long nativePointer) {
        synchronized (live) {
            RenderWidgetHostViewImpl view = live.get(nativePointer);
            return view == null ? null : view.webContents;
        }
    }

    public void destroy() {
        synchronized (live) {
            live.remove(a);
            a = 0L;
        }
    }
}
