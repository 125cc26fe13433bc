package unnamed;

/** Where a glass surface sits in its scene, in scene pixels. */
public final class CaptureRegion {
   public final int left;
   public final int top;
   public final int width;
   public final int height;

   public CaptureRegion(int left, int top, int width, int height) {
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof CaptureRegion)) {
         return false;
      }

      CaptureRegion region = (CaptureRegion) other;
      return region.left == this.left && region.top == this.top && region.width == this.width && region.height == this.height;
   }

   @Override
   public int hashCode() {
      return ((this.left * 31 + this.top) * 31 + this.width) * 31 + this.height;
   }
}
