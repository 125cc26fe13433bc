package unnamed;

import com.torlelio.superapp.shared.media.MediaAlbum;
import java.util.Comparator;

/**
 * Orders glass snapshots by position, top to bottom then start to end (13); or albums: by title
 * (11), by title from Z (10), the largest first (9).
 */
public final class SnapshotComparator implements Comparator<Object> {
   private final int kind;

   public SnapshotComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public int compare(Object first, Object second) {
      if (this.kind == 9 || this.kind == 10 || this.kind == 11) {
         return compareAlbums((MediaAlbum) first, (MediaAlbum) second);
      }
      GlassSnapshot a = (GlassSnapshot) first;
      GlassSnapshot b = (GlassSnapshot) second;
      int byTop = Float.compare(a.bounds.top, b.bounds.top);
      return byTop != 0 ? byTop : Float.compare(a.bounds.left, b.bounds.left);
   }

   private int compareAlbums(MediaAlbum a, MediaAlbum b) {
      if (this.kind == 9) {
         return Integer.compare(b.getCount(), a.getCount());
      }
      int byTitle = String.CASE_INSENSITIVE_ORDER.compare(a.getTitle(), b.getTitle());
      return this.kind == 11 ? byTitle : -byTitle;
   }
}
