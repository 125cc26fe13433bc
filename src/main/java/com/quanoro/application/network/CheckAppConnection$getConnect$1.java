package com.quanoro.application.network;

import android.app.Activity;
import android.content.Intent;

import com.quanoro.application.AppResources;
import com.quanoro.application.activity.PlusActivity;

import core.NoResult;
import dialogs.DialogBuilder;
import functions.UnaryFunction;
import lambdas.LambdaBase;

final class CheckAppConnection$getConnect$1 extends LambdaBase implements UnaryFunction {
   final URLConnectionTask $admobCheckTask;
   final Activity $activity;

   @Override
   public Object invoke(Object reachable) {
      this.invoke(((Boolean)reachable).booleanValue());
      return NoResult.INSTANCE;
   }

   // No connection: offer to exit or to get Plus; otherwise go on with the ad service check
   public final void invoke(boolean reachable) {
      if (!reachable) {
         DialogBuilder dialog = new DialogBuilder(this.$activity);
         dialog.setTitle(this.$activity.getString(AppResources.string.app_online_dialog_title));
         dialog.setMessage(this.$activity.getString(AppResources.string.app_online_dialog_msg));
         dialog.setCancelable(false);
         dialog.setNegativeButton(AppResources.string.app_online_dialog_exit, (di, which) -> {
            di.dismiss();
            this.$activity.finish();
         });
         dialog.setPositiveButton(AppResources.string.app_online_dialog_buy, (di, which) -> this.$activity.startActivity(new Intent(this.$activity, PlusActivity.class)));
         dialog.show();
      } else {
         this.$admobCheckTask.checkHttpStatusCode(new CheckAppConnection$getConnect$1$3(this.$activity));
      }

   }

   public CheckAppConnection$getConnect$1(Activity activity, URLConnectionTask admobCheckTask) {
      super(1);
      this.$activity = activity;
      this.$admobCheckTask = admobCheckTask;
   }
}
