// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base.library_loader;

public interface LibraryProcessType {
    int PROCESS_UNINITIALIZED = 0;
    int PROCESS_BROWSER = 1;
    int PROCESS_CHILD = 2;
}
