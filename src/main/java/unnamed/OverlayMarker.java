package unnamed;

/** Content capture views that are drawn over the flat backdrop instead of into it. */
public interface OverlayMarker {
}
