package unnamed;

/** Visual weight of a glass surface: heavier glass is more opaque. */
public enum GlassMass {
   SMALL,
   MEDIUM,
   LARGE
}
