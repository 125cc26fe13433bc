package unnamed;

/** Outline of a glass surface; the first two are round and take their radius from the size. */
public enum GlassShape {
   CIRCLE,
   CAPSULE,
   ROUNDED_RECT,
   CONTINUOUS_ROUNDED_RECT
}
