package unnamed

/** Told of the cursor's clicks; the cursor view keeps none. */
interface CursorCallback
