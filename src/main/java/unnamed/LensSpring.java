package unnamed;

/** The spring behind a glass lens; 4 is the soft lens preset. */
public final class LensSpring {
   public final Animator2 animator;

   public LensSpring(byte preset) {
      this.animator = preset == 4 ? new Animator2(120.0F, 18.0F) : new Animator2(300.0F, 30.0F);
   }

   public boolean advance(long now) {
      return this.animator.advance(now);
   }
}
