// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base;

public final class UnownedUserDataKey<T> {
    /** Attaches [object] to [host], replacing what this key held there. */
    public void attachToHost(UnownedUserDataHost host, T object) {
        host.entries.put(this, object);
    }

    public void detachFromHost(UnownedUserDataHost host) {
        host.entries.remove(this);
    }
}
