/*
 * Receives the result of the TV variant's only connectivity check. On failure it shows the same
 * non-cancelable dialog as the phone flow, offering either to exit or to open PlusActivity. On
 * success it does nothing, because no ad service check follows on TV.
 */
package com.quanoro.application.network;

import android.app.Activity;
import android.content.Intent;

import com.quanoro.application.R;
import com.quanoro.application.activity.PlusActivity;

import kotlin.Unit;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CheckAppConnection$getConnectTV$1 extends Lambda implements Function1 {
   final Activity $activity;

   @Override
   public Object invoke(Object reachable) {
      // Unboxes the Boolean result and forwards it to the typed overload below.
      this.invoke(((Boolean)reachable).booleanValue());
      return Unit.INSTANCE;
   }

   // No connection: offer to exit or to get Plus
   public final void invoke(boolean reachable) {
      // A reachable host needs no dialog.
      if (!reachable) {
         MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this.$activity);
         dialog.setTitle(this.$activity.getString(R.string.app_online_dialog_title));
         dialog.setMessage(this.$activity.getString(R.string.app_online_dialog_msg));
         dialog.setCancelable(false);
         // Closes the dialog and finishes only this activity.
         dialog.setNegativeButton(R.string.app_online_dialog_exit, (di, which) -> {
            di.dismiss();
            this.$activity.finish();
         });
         // Starts PlusActivity on top and keeps the current activity in the back stack.
         dialog.setPositiveButton(R.string.app_online_dialog_buy, (di, which) -> this.$activity.startActivity(new Intent(this.$activity, PlusActivity.class)));
         dialog.show();
      }

   }

   public CheckAppConnection$getConnectTV$1(Activity activity) {
      super(1);
      this.$activity = activity;
   }
}
