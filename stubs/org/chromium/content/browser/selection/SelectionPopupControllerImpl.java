// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content.browser.selection;

import java.util.Map;
import java.util.WeakHashMap;
import org.chromium.content_public.browser.WebContents;

/** The text selection controller of a WebContents. */
public final class SelectionPopupControllerImpl {
    private static final Map<WebContents, SelectionPopupControllerImpl> controllers = new WeakHashMap<>();

    private SelectionPopupControllerImpl() {}

    public static synchronized SelectionPopupControllerImpl fromWebContents(WebContents webContents) {
        SelectionPopupControllerImpl controller = controllers.get(webContents);
        if (controller == null) controllers.put(webContents, controller = new SelectionPopupControllerImpl());
        return controller;
    }
}
