/*
 * Shares one click listener between two uses, picked by index, where first and second change type
 * with the index. Index 0 ends setup: it saves two completion flags, opens the launcher, closes
 * the setup task and drops the handler's queued work. Any other index runs a wrapped Snackbar
 * action and then dismisses the bar.
 */
package app.browser.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.SetupActivity;

import com.google.android.material.snackbar.Snackbar;

import prefs.AppPreferences;

public final class SetupCompletionListener implements View.OnClickListener {
   public final int index;
   public final Object first;
   public final Object second;

   public SetupCompletionListener(Object first, int index, Object second) {
      this.index = index;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void onClick(View view) {
      int index = this.index;
      Object second = this.second;
      Object first = this.first;
      switch (index) {
         case 0: {
            SetupActivity setupActivity = (SetupActivity)first;
            Handler handler = (Handler)second;
            int marker = SetupActivity.STATIC_MARKER;
            SharedPreferences prefs = AppPreferences.getPreferences();
            // apply writes asynchronously, and both flags are set before the launcher starts.
            prefs.edit().putBoolean("setup_completed", true).apply();
            prefs = AppPreferences.getPreferences();
            prefs.edit().putBoolean("setup_20230310", true).apply();
            Intent intent = new Intent(setupActivity.activity, LauncherActivity.class);
            setupActivity.startActivity(intent.addFlags(1409286144));
            setupActivity.finishAffinity();
            // Passing null removes every queued callback and message, so nothing scheduled during
            // setup runs afterwards.
            handler.removeCallbacksAndMessages(null);
            break;
         }
         default: {
            // Runs the bar's action, then dismisses the bar
            Snackbar bar = (Snackbar)first;
            View.OnClickListener listener = (View.OnClickListener)second;
            listener.onClick(view);
            bar.dismiss();
         }
      }

   }
}
