// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base;

public interface ApplicationState {
    int UNKNOWN = 0;
    int HAS_RUNNING_ACTIVITIES = 1;
    int HAS_PAUSED_ACTIVITIES = 2;
    int HAS_STOPPED_ACTIVITIES = 3;
    int HAS_DESTROYED_ACTIVITIES = 4;
}
