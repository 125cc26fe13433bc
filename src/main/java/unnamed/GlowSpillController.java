package unnamed;

import android.view.View;

/** The scene whose glass may spill glow onto its neighbours. */
public final class GlowSpillController {
   public final View host;

   public GlowSpillController(View host) {
      this.host = host;
   }
}
