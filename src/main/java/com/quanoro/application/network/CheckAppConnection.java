/*
 * Starts the connectivity checks that the free version runs, passing each result to a callback
 * that may show a blocking dialog. Both entry points do nothing when the PLUS_VERSION flag is set.
 * The phone path chains two checks, while the TV path runs only the general one.
 */
package com.quanoro.application.network;

import android.app.Activity;

import com.quanoro.application.preferences.AppConfig;

import kotlin.jvm.internal.Intrinsics;

public final class CheckAppConnection {
   public static final CheckAppConnection INSTANCE = new CheckAppConnection();

   private CheckAppConnection() {
   }

   // The free version checks the connection first, then whether the ad service is reachable
   public final void getConnect(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      // The default false means that a device with no stored flag gets the checks.
      if (!AppConfig.INSTANCE.initGetBoolean("PLUS_VERSION", false)) {
         // Both tasks are created up front, and the ad task is handed to the first callback, which
         // runs it only if the home URL answers.
         URLConnectionTask homeCheckTask = new URLConnectionTask("https://google.com");
         URLConnectionTask admobCheckTask = new URLConnectionTask("https://apps.admob.com");
         homeCheckTask.checkHttpStatusCode(new CheckAppConnection$getConnect$1(activity, admobCheckTask));
      }

   }

   public final void getConnectTV(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      // The TV variant checks only the general host and never contacts the ad service.
      if (!AppConfig.INSTANCE.initGetBoolean("PLUS_VERSION", false)) {
         (new URLConnectionTask("https://google.com")).checkHttpStatusCode(new CheckAppConnection$getConnectTV$1(activity));
      }

   }
}
