package unnamed;

import java.util.List;

/** One atlas of a batch: its size and the surfaces packed into it. */
public final class AtlasPlacement {
   public final int width;
   public final int height;
   public final List<AtlasEntry> entries;

   public AtlasPlacement(int width, int height, List<AtlasEntry> entries) {
      this.width = width;
      this.height = height;
      this.entries = entries;
   }
}
