// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.components.embedder_support.view;

import android.content.Context;
import android.widget.FrameLayout;
import org.chromium.content_public.browser.WebContents;

/** The focusable view that takes a WebContents' input. */
public class ContentView extends FrameLayout {
    public ContentView(Context context, WebContents webContents) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
