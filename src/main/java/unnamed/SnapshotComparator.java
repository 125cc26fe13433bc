package unnamed;

import java.util.Comparator;

/** Orders glass snapshots by position, top to bottom then start to end (13). */
public final class SnapshotComparator implements Comparator<Object> {
   private final int kind;

   public SnapshotComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public int compare(Object first, Object second) {
      GlassSnapshot a = (GlassSnapshot) first;
      GlassSnapshot b = (GlassSnapshot) second;
      int byTop = Float.compare(a.bounds.top, b.bounds.top);
      return byTop != 0 ? byTop : Float.compare(a.bounds.left, b.bounds.left);
   }
}
