// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content_public.browser;

/** The main frame of a page; a() tells whether its renderer is live. */
public interface RenderFrameHost {
    boolean a();

    void terminateRendererDueToBadMessage(int reason);
}
