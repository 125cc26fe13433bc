package unnamed;

/** Trace detail of the glass renderer: 0 off, higher values trace more. */
public final class TraceTag {
   public static int level;

   private TraceTag() {
   }
}
