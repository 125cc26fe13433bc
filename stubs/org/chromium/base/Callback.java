// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base;

public interface Callback<T> {
    void onResult(T result);
}
