// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.content_public.browser;

public interface GestureStateListener {
    default void onScrollStarted(int scrollOffsetY, int scrollExtentY, boolean isDirectionUp) {}

    default void onScrollEnded(int scrollOffsetY, int scrollExtentY) {}

    default void onFlingEndGesture(int scrollOffsetY, int scrollExtentY) {}

    default void onScrollOffsetOrExtentChanged(int scrollOffsetY, int scrollExtentY) {}
}
