/*
 * Tracks the press on a glass surface. onDown stores the point, zeroes velocity, aims the spring
 * at 1 and sets PRESSED. onMove updates point and velocity. onRelease aims the spring back at 0,
 * zeroes velocity, and moves PRESSED to FOCUSED or IDLE depending on focused. Callers step the
 * spring with advance and read a snapshot with sample.
 */
package unnamed;

/** Press state of a glass surface: a spring on the press amount plus the last touch point. */
public final class InteractionTracker {
   public final Animator2 spring = new Animator2(420.0F, 34.0F);
   public GlassState state = GlassState.IDLE;
   public boolean focused;
   private float x = 0.5F;
   private float y = 0.5F;
   private float velocityX;
   private float velocityY;

   public InteractionSample sample() {
      // The spring value is clamped to 0..1, so a reading of 1.08 comes out as 1.
      return new InteractionSample(Math.max(0.0F, Math.min(1.0F, this.spring.state.value)), this.x, this.y, this.velocityX, this.velocityY);
   }

   public void onDown(long time, float x, float y) {
      this.x = x;
      this.y = y;
      this.velocityX = 0.0F;
      this.velocityY = 0.0F;
      this.spring.setTarget(1.0F);
      this.state = GlassState.PRESSED;
   }

   public void onMove(float x, float y, float velocityX, float velocityY) {
      this.x = x;
      this.y = y;
      this.velocityX = velocityX;
      this.velocityY = velocityY;
   }

   public void onRelease() {
      this.spring.setTarget(0.0F);
      this.velocityX = 0.0F;
      this.velocityY = 0.0F;
      if (this.state == GlassState.PRESSED) {
         this.state = this.focused ? GlassState.FOCUSED : GlassState.IDLE;
      }
   }

   public boolean advance(long now) {
      return this.spring.advance(now);
   }
}
