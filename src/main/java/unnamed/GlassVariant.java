/*
 * Lists the glass variants, REGULAR and CLEAR.
 */
package unnamed;

public enum GlassVariant {
   REGULAR,
   CLEAR
}
