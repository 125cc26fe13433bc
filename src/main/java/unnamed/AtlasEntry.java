package unnamed;

/** One surface's place in an atlas: the index of its result and its rectangle. */
public final class AtlasEntry {
   public final int index;
   public final int x;
   public final int y;
   public final int width;
   public final int height;

   public AtlasEntry(int index, int x, int y, int width, int height) {
      this.index = index;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }
}
