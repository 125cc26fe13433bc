package app.browser.ui;

import android.view.Window;

import com.quanoro.application.activity.AboutActivity;
import com.quanoro.application.activity.AppSettingsActivity;
import com.quanoro.application.activity.BugReportActivity;
import com.quanoro.application.activity.EnergySaveActivity;
import com.quanoro.application.activity.GeneralSettingsActivity;
import com.quanoro.application.activity.ParentalControlActivity;
import com.quanoro.application.activity.PlusActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.tvsearch.R;

/**
 * Recolors the status bar and toolbar of one settings-style screen as its app bar scrolls. type
 * decides which activity class host is cast to: 0 About, 1 AppSettings, 2 BugReport, 3 EnergySave,
 * 4 GeneralSettings, 5 ParentalControl, 6 Plus, and any other value Settings.
 */
public final class StatusBarOffsetListener implements scroll.OffsetChangedListener {
    public final int type;
    public final base.ActivityHolder host;
    public final com.google.android.material.appbar.AppBarLayout appBar;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    /**
     * type must match the concrete class of host. A mismatch is not caught here; it throws
     * ClassCastException on the first offset callback.
     */
    public StatusBarOffsetListener(base.ActivityHolder host, com.google.android.material.appbar.AppBarLayout appBar, com.google.android.material.appbar.MaterialToolbar toolbar, int type) {
        this.type = type;
        this.host = host;
        this.appBar = appBar;
        this.toolbar = toolbar;
    }

    /**
     * Every branch applies the same rule to its own activity: the surface color when the app bar
     * is fully collapsed, transparent at any other offset. The status bar and the toolbar always
     * get the same color id, so they never drift apart. Each case returns, so colorId and
     * appBarScrollRange set in one case never leak into another.
     */
    @Override
    public final void onOffsetChanged(int i) {
        int colorId = R.color.md_theme_surface;
        // Set while the app bar is not fully collapsed; the bars are then drawn transparent.
        int appBarScrollRange = 0;
        switch (this.type) {
            // Only the cast target differs between cases; any change to the coloring rule has to
            // be made in all eight branches.
            case 0:
                AboutActivity aboutActivity = (AboutActivity) this.host;
                int i2 = AboutActivity.DEFAULT_FLAGS;
                Window window = aboutActivity.getWindow();
                // Math.abs lets the comparison hold whether the offset arrives negative or
                // positive. An app bar with a total scroll range of 0 counts as collapsed at
                // offset 0, so it keeps the surface color.
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj = constants.EmptyValue.VALUE;
                } else {
                    Object obj2 = constants.EmptyValue.VALUE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color = colors.ColorUtils.getColor(aboutActivity, colorId);
                window.setStatusBarColor(color);
                this.toolbar.setBackgroundColor(colors.ColorUtils.getColor(aboutActivity, colorId));
                return;
            // Same steps as case 0, with the window taken from the AppSettingsActivity host; cases
            // 2 to 6 follow the same pattern.
            case 1:
                AppSettingsActivity appSettingsActivity = (AppSettingsActivity) this.host;
                int i3 = AppSettingsActivity.DEFAULT_FLAGS;
                Window window2 = appSettingsActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj3 = constants.EmptyValue.VALUE;
                } else {
                    Object obj4 = constants.EmptyValue.VALUE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color2 = colors.ColorUtils.getColor(appSettingsActivity, colorId);
                window2.setStatusBarColor(color2);
                this.toolbar.setBackgroundColor(colors.ColorUtils.getColor(appSettingsActivity, colorId));
                return;
            case 2:
                BugReportActivity bugReportActivity = (BugReportActivity) this.host;
                int i4 = BugReportActivity.DEFAULT_FLAGS;
                Window window3 = bugReportActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj5 = constants.EmptyValue.VALUE;
                } else {
                    Object obj6 = constants.EmptyValue.VALUE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color3 = colors.ColorUtils.getColor(bugReportActivity, colorId);
                window3.setStatusBarColor(color3);
                this.toolbar.setBackgroundColor(colors.ColorUtils.getColor(bugReportActivity, colorId));
                return;
            case 3:
                EnergySaveActivity energySaveActivity = (EnergySaveActivity) this.host;
                int i5 = EnergySaveActivity.DEFAULT_FLAGS;
                Window window4 = energySaveActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj7 = constants.EmptyValue.VALUE;
                } else {
                    Object obj8 = constants.EmptyValue.VALUE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color4 = colors.ColorUtils.getColor(energySaveActivity, colorId);
                window4.setStatusBarColor(color4);
                this.toolbar.setBackgroundColor(colors.ColorUtils.getColor(energySaveActivity, colorId));
                return;
            case 4:
                GeneralSettingsActivity generalSettingsActivity = (GeneralSettingsActivity) this.host;
                int i6 = GeneralSettingsActivity.DEFAULT_FLAGS;
                Window window5 = generalSettingsActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj9 = constants.EmptyValue.VALUE;
                } else {
                    Object obj10 = constants.EmptyValue.VALUE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color5 = colors.ColorUtils.getColor(generalSettingsActivity, colorId);
                window5.setStatusBarColor(color5);
                this.toolbar.setBackgroundColor(colors.ColorUtils.getColor(generalSettingsActivity, colorId));
                return;
            case 5:
                ParentalControlActivity parentalControlActivity = (ParentalControlActivity) this.host;
                int i7 = ParentalControlActivity.DEFAULT_FLAGS;
                Window window6 = parentalControlActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj11 = constants.EmptyValue.VALUE;
                } else {
                    Object obj12 = constants.EmptyValue.VALUE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color6 = colors.ColorUtils.getColor(parentalControlActivity, colorId);
                window6.setStatusBarColor(color6);
                this.toolbar.setBackgroundColor(colors.ColorUtils.getColor(parentalControlActivity, colorId));
                return;
            case 6:
                PlusActivity plusActivity = (PlusActivity) this.host;
                int i8 = PlusActivity.DEFAULT_FLAGS;
                Window window7 = plusActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj13 = constants.EmptyValue.VALUE;
                } else {
                    Object obj14 = constants.EmptyValue.VALUE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color7 = colors.ColorUtils.getColor(plusActivity, colorId);
                window7.setStatusBarColor(color7);
                this.toolbar.setBackgroundColor(colors.ColorUtils.getColor(plusActivity, colorId));
                return;
            // Any type outside 0 to 6 lands here, so host must then be a SettingsActivity.
            default:
                SettingsActivity settingsActivity = (SettingsActivity) this.host;
                int i9 = SettingsActivity.DEFAULT_FLAGS;
                Window window8 = settingsActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj15 = constants.EmptyValue.VALUE;
                } else {
                    Object obj16 = constants.EmptyValue.VALUE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color8 = colors.ColorUtils.getColor(settingsActivity, colorId);
                window8.setStatusBarColor(color8);
                this.toolbar.setBackgroundColor(colors.ColorUtils.getColor(settingsActivity, colorId));
                return;
        }
    }
}
