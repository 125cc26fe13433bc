/*
 * Receives the result of the ad service reachability check; when the host cannot be reached it
 * shows a dialog that cannot be dismissed and whose single button finishes the activity.
 */
package com.quanoro.application.network;

import android.app.Activity;

import com.quanoro.application.R;

import kotlin.Unit;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CheckAppConnection$getConnect$1$3 extends Lambda implements Function1 {
   final Activity $activity;

   @Override
   public Object invoke(Object reachable) {
      // Bridges the generic Function1 call to the boolean overload; the argument must be a Boolean
      // or the cast fails.
      this.invoke(((Boolean)reachable).booleanValue());
      return Unit.INSTANCE;
   }

   // Ad service unreachable: the free version can only be closed
   public final void invoke(boolean reachable) {
      // A reachable host leaves the activity as it is.
      if (!reachable) {
         MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this.$activity);
         dialog.setTitle(this.$activity.getString(R.string.app_blocker_dialog_title));
         dialog.setMessage(this.$activity.getString(R.string.app_blocker_dialog_msg));
         // Back and outside taps do not close the dialog, so the exit button is the only way out.
         dialog.setCancelable(false);
         dialog.setNegativeButton(R.string.app_blocker_dialog_exit, (di, which) -> {
            di.dismiss();
            this.$activity.finish();
         });
         dialog.show();
      }

   }

   public CheckAppConnection$getConnect$1$3(Activity activity) {
      super(1);
      this.$activity = activity;
   }
}
