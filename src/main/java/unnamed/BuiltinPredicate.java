package unnamed;

import android.view.View;

/** 20: views that take their backdrop from the scene capture instead of capturing on their own. */
public final class BuiltinPredicate implements ViewPredicate {
   private final byte kind;

   public BuiltinPredicate(byte kind) {
      this.kind = kind;
   }

   @Override
   public boolean invoke(View view) {
      return !BackdropFlags.isCaptureEnabled(view);
   }
}
