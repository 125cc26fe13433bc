/*
 * A hash key that matches a drawable by identity together with a size. The same drawable at
 * another size, or an equal but distinct drawable, is a different key.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class BackdropKey {
   public final Drawable drawable;
   public final int width;
   public final int height;

   public BackdropKey(Drawable drawable, int width, int height) {
      this.drawable = drawable;
      this.width = width;
      this.height = height;
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof BackdropKey)) {
         return false;
      }

      BackdropKey key = (BackdropKey) other;
      return key.drawable == this.drawable && key.width == this.width && key.height == this.height;
   }

   @Override
   public int hashCode() {
      // identityHashCode mirrors the identity test in equals, keeping hashCode consistent with it.
      return (System.identityHashCode(this.drawable) * 31 + this.width) * 31 + this.height;
   }
}
