package app.browser.ui;

import android.content.Intent;

import androidx.fragment.app.z_2;
import androidx.preference.Preference;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.AboutActivity;
import com.quanoro.application.activity.AppSettingsActivity;
import com.quanoro.application.activity.EnergySaveActivity;
import com.quanoro.application.activity.GeneralSettingsActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.tvsearch.R;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import dialog.DialogBuilder;
import fileutil.FileUtils;
import preferences.AppPreferences;

import java.io.File;
import java.io.Serializable;

public final class SettingsPreferenceListener implements preferencelistener.PreferenceClickListener, preferencelistener.PreferenceChangeListener {
   public final int index;
   public final SettingsActivity.SettingsFragment fragment;

   public SettingsPreferenceListener(SettingsActivity.SettingsFragment fragment, int index) {
      this.index = index;
      this.fragment = fragment;
   }

   @Override
   public final void onPreferenceChange(Preference preference, Serializable newValue) {
      int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
      z_2 owner = this.fragment;
      boolean sendData = AppPreferences.getPreferences().getBoolean("send_data", true);
      if (sendData) {
         DialogBuilder builder = new DialogBuilder(owner.K());
         builder.setTitle(owner.o(R.string.settings_send_data));
         builder.setMessage(owner.o(R.string.settings_send_data_dialog));
         builder.setCancelable(false);
         builder.setPositiveButton(17039370, new MultiActionDialogListener(2, owner));
         builder.show();
      } else {
         // Restart from the launcher
         Intent intent = new Intent(owner.M(), LauncherActivity.class);
         owner.R(intent.addFlags(1409286144));
         owner.K().finishAffinity();
      }
   }

   @Override
   public final void onPreferenceClick(Preference preference) {
      // index selects which preference this listener handles
      switch(this.index) {
         case 0: {
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            z_2 owner = this.fragment;
            Intent intent = new Intent(owner.k(), GeneralSettingsActivity.class);
            owner.R(intent);
            break;
         }
         case 1: {
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            z_2 owner = this.fragment;
            Intent intent = new Intent(owner.k(), AppSettingsActivity.class);
            owner.R(intent);
            break;
         }
         case 2: {
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            z_2 owner = this.fragment;
            Intent intent = new Intent(owner.k(), EnergySaveActivity.class);
            owner.R(intent);
            break;
         }
         case 4: {
            // Wipe the app's data directories and quit
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            z_2 owner = this.fragment;
            owner.M().getDataDir().delete();
            owner.M().getDataDir().deleteOnExit();
            File dir = owner.M().getDataDir();
            FileUtils.deleteRecursively(dir);
            owner.M().getNoBackupFilesDir().delete();
            owner.M().getNoBackupFilesDir().deleteOnExit();
            dir = owner.M().getNoBackupFilesDir();
            FileUtils.deleteRecursively(dir);
            owner.K().finishAffinity();
            System.exit(0);
            throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
         }
         case 5: {
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            z_2 owner = this.fragment;
            Intent intent = new Intent(owner.k(), AboutActivity.class);
            owner.R(intent);
            break;
         }
         default: {
            int flags = SettingsActivity.SettingsFragment.DEFAULT_FLAGS;
            z_2 owner = this.fragment;
            Intent intent = new Intent(owner.k(), OssLicensesMenuActivity.class);
            owner.R(intent);
            OssLicensesMenuActivity.O = owner.o(R.string.settings_licenses);
         }
      }

   }
}
