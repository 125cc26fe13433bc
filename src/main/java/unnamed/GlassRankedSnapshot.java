/*
 * Pairs a glass snapshot with an integer rank, both fixed at construction.
 */
package unnamed;

public final class GlassRankedSnapshot {
   public final GlassSnapshot snapshot;
   public final int rank;

   public GlassRankedSnapshot(GlassSnapshot snapshot, int rank) {
      this.snapshot = snapshot;
      this.rank = rank;
   }
}
