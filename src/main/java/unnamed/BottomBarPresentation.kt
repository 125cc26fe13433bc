package unnamed

/** A way a bottom navigation bar presents itself. */
abstract class BottomBarPresentation
