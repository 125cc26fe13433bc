/*
 * Serves clicks and value changes for preferences in SettingsActivity's fragment, and chooses the
 * click action by the index given at construction. A click opens a sub-screen, the about screen or
 * the licenses screen, or wipes local data and ends the process. A value change ignores index and
 * newValue and acts on the stored send_data flag instead: it either shows a non-cancellable dialog
 * or restarts the app from the launcher.
 */
package app.browser.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.AboutActivity;
import com.quanoro.application.activity.AppSettingsActivity;
import com.quanoro.application.activity.EnergySaveActivity;
import com.quanoro.application.activity.GeneralSettingsActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.tvsearch.R;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.io.FilesKt;
import prefs.AppPreferences;

import java.io.File;

public final class SettingsPreferenceListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
   /**
    * Selects the click action. Values 0, 1, 2, 4 and 5 have their own branch, and every other
    * value opens the licenses screen.
    */
   public final int index;
   public final SettingsActivity.SettingsFragment fragment;

   public SettingsPreferenceListener(SettingsActivity.SettingsFragment fragment, int index) {
      this.index = index;
      this.fragment = fragment;
   }

   @Override
   public final boolean onPreferenceChange(Preference preference, Object newValue) {
      int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
      Fragment owner = this.fragment;
      // Change listeners run before the new value is saved, so this reads the value from before
      // the change. A missing key counts as true.
      boolean sendData = AppPreferences.getPreferences().getBoolean("send_data", true);
      if (sendData) {
         MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner.requireActivity());
         builder.setTitle(owner.getString(R.string.settings_send_data));
         builder.setMessage(owner.getString(R.string.settings_send_data_dialog));
         // Not cancellable, so the dialog closes only through its single positive button, whose
         // action is in MultiActionDialogListener with selector 2.
         builder.setCancelable(false);
         builder.setPositiveButton(17039370, new MultiActionDialogListener(2, owner));
         builder.show();
      } else {
         // Restart from the launcher
         Intent intent = new Intent(owner.requireContext(), LauncherActivity.class);
         // The launcher is started before finishAffinity closes this task's activities.
         owner.startActivity(intent.addFlags(1409286144));
         owner.requireActivity().finishAffinity();
      }
      // True lets the preference keep its new value in either branch.
      return true;
   }

   @Override
   public final boolean onPreferenceClick(Preference preference) {
      // index selects which preference this listener handles
      switch(this.index) {
         case 0: {
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            Fragment owner = this.fragment;
            Intent intent = new Intent(owner.getContext(), GeneralSettingsActivity.class);
            owner.startActivity(intent);
            break;
         }
         case 1: {
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            Fragment owner = this.fragment;
            Intent intent = new Intent(owner.getContext(), AppSettingsActivity.class);
            owner.startActivity(intent);
            break;
         }
         case 2: {
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            Fragment owner = this.fragment;
            Intent intent = new Intent(owner.getContext(), EnergySaveActivity.class);
            owner.startActivity(intent);
            break;
         }
         case 4: {
            // Wipe the app's data directories and quit
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            Fragment owner = this.fragment;
            owner.requireContext().getDataDir().delete();
            owner.requireContext().getDataDir().deleteOnExit();
            File dir = owner.requireContext().getDataDir();
            // Each directory is removed recursively, and the no-backup directory then goes through
            // the same steps.
            FilesKt.deleteRecursively(dir);
            owner.requireContext().getNoBackupFilesDir().delete();
            owner.requireContext().getNoBackupFilesDir().deleteOnExit();
            dir = owner.requireContext().getNoBackupFilesDir();
            FilesKt.deleteRecursively(dir);
            owner.requireActivity().finishAffinity();
            System.exit(0);
            // exit does not return, so this throw is never reached and only closes the branch.
            throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
         }
         case 5: {
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            Fragment owner = this.fragment;
            Intent intent = new Intent(owner.getContext(), AboutActivity.class);
            owner.startActivity(intent);
            break;
         }
         default: {
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            Fragment owner = this.fragment;
            Intent intent = new Intent(owner.getContext(), OssLicensesMenuActivity.class);
            owner.startActivity(intent);
            // The title is set through a static call after the screen has been started.
            OssLicensesMenuActivity.setActivityTitle(owner.getString(R.string.settings_licenses));
         }
      }
      // True reports every click as handled, including clicks that reach the default branch.
      return true;
   }
}
