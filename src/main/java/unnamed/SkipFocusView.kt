package unnamed

/** A container that never takes D-pad focus itself, only its children do. */
interface SkipFocusView
