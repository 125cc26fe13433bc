// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base;

import java.util.HashMap;
import java.util.Map;

/** Holds objects attached to a host (a window) under their keys. */
public final class UnownedUserDataHost {
    final Map<UnownedUserDataKey<?>, Object> entries = new HashMap<>();

    public Object get(UnownedUserDataKey<?> key) {
        return entries.get(key);
    }
}
