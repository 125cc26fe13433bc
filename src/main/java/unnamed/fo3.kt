package unnamed

/** Receives the engine's scroll and fling gestures. */
typealias fo3 = org.chromium.content_public.browser.GestureStateListener
