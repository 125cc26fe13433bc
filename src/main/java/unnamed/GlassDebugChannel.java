package unnamed;

/** What a glass drawable shows: the finished glass, or only its shape for debugging. */
public enum GlassDebugChannel {
   COMPOSITE,
   SHAPE
}
