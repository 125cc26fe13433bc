// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content_public.browser;

import org.chromium.url.GURL;

/** One main-frame navigation, as observers see it at its start and its end. */
public final class NavigationHandle {
    private final GURL url;
    private final boolean sameDocument;
    private boolean committed;
    private boolean errorPage;
    private int errorCode;

    public NavigationHandle(GURL url, boolean sameDocument) {
        this.url = url;
        this.sameDocument = sameDocument;
    }

    public void didFinish(boolean committed, boolean errorPage, int errorCode) {
        this.committed = committed;
        this.errorPage = errorPage;
        this.errorCode = errorCode;
    }

    public GURL getUrl() {
        return url;
    }

    public boolean hasCommitted() {
        return committed;
    }

    public boolean isSameDocument() {
        return sameDocument;
    }

    public boolean isErrorPage() {
        return errorPage;
    }

    public int errorCode() {
        return errorCode;
    }
}
