package unnamed;

/** A frame of touch interaction: how far pressed (0..1), where (0..1 of the size) and how fast. */
public final class InteractionSample {
   public final float pressAmount;
   public final float x;
   public final float y;
   public final float velocityX;
   public final float velocityY;

   public InteractionSample(float pressAmount, float x, float y, float velocityX, float velocityY) {
      this.pressAmount = pressAmount;
      this.x = x;
      this.y = y;
      this.velocityX = velocityX;
      this.velocityY = velocityY;
   }
}
