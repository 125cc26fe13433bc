/*
 * Drives the two buttons of the upgrade screen. Index 0 moves on to PlusActivity, and any other
 * index goes to MainActivity.
 */
package app.browser.ui;

import android.content.Intent;
import android.view.View;

import com.quanoro.application.activity.MainActivity;
import com.quanoro.application.activity.PlusActivity;
import com.quanoro.application.activity.UpgradePlusActivity;

public final class UpgradeNavigationListener implements View.OnClickListener {
   public final int index;
   public final UpgradePlusActivity activity;

   public UpgradeNavigationListener(UpgradePlusActivity activity, int index) {
      this.index = index;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int index = this.index;
      UpgradePlusActivity upgradeActivity = this.activity;
      switch (index) {
         case 0: {
            int marker = UpgradePlusActivity.STATIC_MARKER;
            Intent intent = new Intent(upgradeActivity, PlusActivity.class);
            upgradeActivity.startActivity(intent);
            // Finishing after the start removes the upgrade screen, so going back does not return
            // to it; the other branch does the same.
            upgradeActivity.finish();
            break;
         }
         default: {
            int marker = UpgradePlusActivity.STATIC_MARKER;
            Intent intent = new Intent(upgradeActivity, MainActivity.class);
            upgradeActivity.startActivity(intent);
            upgradeActivity.finish();
         }
      }

   }
}
