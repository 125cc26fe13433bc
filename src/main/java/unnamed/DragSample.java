package unnamed;

/** Where a drag over a glass surface is, as a fraction of its size. */
public final class DragSample {
   public float x = 0.5F;
   public float y = 0.5F;
}
