// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content.browser;

import org.chromium.base.ContextUtils;

/** a = adjustZoomLevel: a zoom level with the system font scale folded in (levels count 1.2x steps). */
public final class HostZoomMapImpl {
    private HostZoomMapImpl() {}

    public static double a(double zoomLevel) {
        float fontScale = ContextUtils.getApplicationContext() == null ? 1f
                : ContextUtils.getApplicationContext().getResources().getConfiguration().fontScale;
        return fontScale <= 0f || fontScale == 1f ? zoomLevel : zoomLevel + Math.log(fontScale) / Math.log(1.2);
    }
}
