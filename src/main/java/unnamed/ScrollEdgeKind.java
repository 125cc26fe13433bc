/*
 * Vertical scroll edges; ScrollEdgeController checks upward scrolling for TOP.
 */
package unnamed;

public enum ScrollEdgeKind {
   TOP,
   BOTTOM
}
