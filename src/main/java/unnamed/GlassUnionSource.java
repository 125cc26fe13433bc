package unnamed;

/** Marks views that draw their own glass; a scene capture leaves them out of its backdrop. */
public interface GlassUnionSource {
}
