package unnamed;

import android.view.View;

public final class CaptureTarget {
   public final View view;

   public CaptureTarget(View view) {
      this.view = view;
   }
}
