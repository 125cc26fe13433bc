/*
 * A mutable box that holds one CaptureTarget in a public field.
 */
package unnamed;

public final class TargetRef {
   public CaptureTarget target;
}
