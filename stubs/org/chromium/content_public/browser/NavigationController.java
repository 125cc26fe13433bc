// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content_public.browser;

/**
 * A tab's session history. a = loadUrl, b = setNeedsReload, c = cancelPendingReload,
 * d = continuePendingReload.
 */
public interface NavigationController {
    void a(LoadUrlParams params);

    void b();

    void c();

    void d();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    void reload();

    void clearHistory();
}
