package unnamed;

/** Interaction state of a glass surface, and whether liquid glass is switched on for a view. */
public enum GlassState {
   IDLE,
   FOCUSED,
   PRESSED,
   ENABLED,
   DISABLED
}
