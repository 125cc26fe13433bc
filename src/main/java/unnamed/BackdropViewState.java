package unnamed;

/** Per glass view of a scene: whether it was already invalidated in the current frame. */
public final class BackdropViewState {
   public boolean invalidated;
}
