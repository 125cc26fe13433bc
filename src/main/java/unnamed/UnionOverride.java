package unnamed;

/**
 * A bridge from a glass surface to a neighbour: the neighbour's offset and size relative to this
 * surface, its corner radius, how far the bridge reaches and how soft its edge is.
 */
public final class UnionOverride {
   public final float offsetX;
   public final float offsetY;
   public final float width;
   public final float height;
   public final float radius;
   public final float reach;
   public final float softness;

   public UnionOverride(float offsetX, float offsetY, float width, float height, float radius, float reach, float softness) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.width = width;
      this.height = height;
      this.radius = radius;
      this.reach = reach;
      this.softness = softness;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof UnionOverride)) {
         return false;
      }

      UnionOverride union = (UnionOverride) other;
      return union.offsetX == this.offsetX && union.offsetY == this.offsetY && union.width == this.width && union.height == this.height
            && union.radius == this.radius && union.reach == this.reach && union.softness == this.softness;
   }

   @Override
   public int hashCode() {
      return java.util.Arrays.hashCode(new float[]{this.offsetX, this.offsetY, this.width, this.height, this.radius, this.reach, this.softness});
   }
}
