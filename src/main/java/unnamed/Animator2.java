/*
 * Advances a damped spring with unit mass using fixed small time steps. setValue places the spring
 * and clears the clock, setTarget moves the goal, and advance is called each frame until it
 * returns false.
 */
package unnamed;

/** A damped spring moving a value toward a target, stepped by frame time. */
public final class Animator2 {
   public final float stiffness;
   public final float damping;
   public float target;
   public final State state = new State();
   private long lastTime = -1L;

   public Animator2(float stiffness, float damping) {
      this.stiffness = stiffness;
      this.damping = damping;
   }

   public void setValue(float value, float velocity) {
      this.state.value = value;
      this.state.velocity = velocity;
      this.lastTime = -1L;
   }

   public void setTarget(float target) {
      this.target = target;
   }

   /** Steps to the given time; returns true while the spring still moves. */
   public boolean advance(long now) {
      if (this.lastTime < 0L) {
         this.lastTime = now;
      }

      // After a reset, the first call sees zero elapsed time. Gaps are capped at 64 ms, so a
      // stalled frame cannot throw the spring far.
      float remaining = Math.min(0.064F, (now - this.lastTime) / 1000.0F);
      this.lastTime = now;
      while (remaining > 0.0F) {
         // Fixed 4 ms sub-steps keep the integration stable; a 64 ms gap runs as 16 steps.
         float step = Math.min(remaining, 0.004F);
         float force = this.stiffness * (this.target - this.state.value) - this.damping * this.state.velocity;
         // Velocity is updated first and the position then uses the new velocity (semi-implicit
         // Euler).
         this.state.velocity += force * step;
         this.state.value += this.state.velocity * step;
         remaining -= step;
      }

      // Once close enough and slow enough, the spring snaps to the target and clears the clock for
      // the next run.
      if (Math.abs(this.target - this.state.value) < 0.001F && Math.abs(this.state.velocity) < 0.01F) {
         this.state.value = this.target;
         this.state.velocity = 0.0F;
         this.lastTime = -1L;
         return false;
      }

      return true;
   }

   public static final class State {
      public float value;
      public float velocity;
   }
}
