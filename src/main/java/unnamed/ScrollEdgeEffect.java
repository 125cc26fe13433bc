package unnamed;

/** One scroll edge of a scene: whether content continues past its start and end, and its band thickness. */
public final class ScrollEdgeEffect {
   public boolean startVisible;
   public boolean endVisible;
   public float thickness;
   public ScrollEdgeMode mode = ScrollEdgeMode.AUTOMATIC;

   public void setMode(ScrollEdgeMode mode) {
      this.mode = mode;
   }
}
