package unnamed;

/** How the scene softens content scrolling under its glass edges. */
public enum ScrollEdgeMode {
   AUTOMATIC,
   SOFT,
   HARD,
   NONE
}
