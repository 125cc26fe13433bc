package com.quanoro.application.network;

import android.app.Activity;

import com.quanoro.application.AppResources;

import core.NoResult;
import dialogs.DialogBuilder;
import functions.UnaryFunction;
import lambdas.LambdaBase;

final class CheckAppConnection$getConnect$1$3 extends LambdaBase implements UnaryFunction {
   final Activity $activity;

   @Override
   public Object invoke(Object reachable) {
      this.invoke(((Boolean)reachable).booleanValue());
      return NoResult.INSTANCE;
   }

   // Ad service unreachable: the free version can only be closed
   public final void invoke(boolean reachable) {
      if (!reachable) {
         DialogBuilder dialog = new DialogBuilder(this.$activity);
         dialog.setTitle(this.$activity.getString(AppResources.string.app_blocker_dialog_title));
         dialog.setMessage(this.$activity.getString(AppResources.string.app_blocker_dialog_msg));
         dialog.setCancelable(false);
         dialog.setNegativeButton(AppResources.string.app_blocker_dialog_exit, (di, which) -> {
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
