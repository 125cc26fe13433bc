package unnamed;

import android.graphics.RectF;

/** What a glass surface publishes to its scene: where it is and how it looks. */
public final class GlassSnapshot {
   public final long key;
   public final RectF bounds;
   public final GlassShape shape;
   public final float radius;
   public final GlassState state;
   public final Long groupId;
   public final GlassMass mass;

   public GlassSnapshot(long key, RectF bounds, GlassShape shape, float radius, GlassState state, Long groupId, GlassMass mass) {
      this.key = key;
      this.bounds = bounds;
      this.shape = shape;
      this.radius = radius;
      this.state = state;
      this.groupId = groupId;
      this.mass = mass;
   }
}
