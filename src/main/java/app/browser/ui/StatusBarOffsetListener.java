/*
 * Recolors an activity's status bar and toolbar as its collapsing app bar scrolls. At the fully
 * collapsed offset both take the theme surface color, and at any other offset both turn
 * transparent. The type stored at construction picks which of eight activity classes host is cast
 * to. Each branch repeats the same three steps for that cast: test the offset, resolve the color,
 * and apply it to the window and the toolbar.
 */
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

public final class StatusBarOffsetListener implements com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener {
    /**
     * 0 About, 1 AppSettings, 2 BugReport, 3 EnergySave, 4 GeneralSettings, 5 ParentalControl, 6
     * Plus, anything else Settings. It must match host's actual class, or the cast in
     * onOffsetChanged throws ClassCastException.
     */
    public final int type;
    /**
     * The activity whose window is recolored. It is stored under its common AppCompatActivity type
     * and narrowed by the cast that type selects.
     */
    public final androidx.appcompat.app.AppCompatActivity host;
    /**
     * Its getTotalScrollRange is the collapsed threshold. The callback's own layout argument is
     * never read, so the test follows this field even if the listener is added to another layout.
     */
    public final com.google.android.material.appbar.AppBarLayout appBar;
    /**
     * Receives the same color as the status bar on every callback.
     */
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    public StatusBarOffsetListener(androidx.appcompat.app.AppCompatActivity host, com.google.android.material.appbar.AppBarLayout appBar, com.google.android.material.appbar.MaterialToolbar toolbar, int type) {
        this.type = type;
        this.host = host;
        this.appBar = appBar;
        this.toolbar = toolbar;
    }

    /**
     * i is the vertical offset: 0 when fully expanded, falling to minus the total scroll range
     * when collapsed, hence Math.abs. Example with a range of 200: offset -200 keeps the surface
     * color, while -120 or 0 gives transparent.
     */
    @Override
    public final void onOffsetChanged(com.google.android.material.appbar.AppBarLayout appBarLayout, int i) {
        // Both colorId and the flag below are locals, so each callback starts from the surface
        // color and only the current offset decides the result. Nothing carries over between
        // calls.
        int colorId = R.color.md_theme_surface;
        // Set while the app bar is not fully collapsed; the bars are then drawn transparent.
        int appBarScrollRange = 0;
        switch (this.type) {
            case 0:
                // Type 0: host is cast to AboutActivity, whose window supplies the status bar.
                AboutActivity aboutActivity = (AboutActivity) this.host;
                int i2 = AboutActivity.DEFAULT_FLAGS;
                Window window = aboutActivity.getWindow();
                // Exact equality means only the single fully collapsed offset keeps the surface
                // color. A scroll range of 0 makes an offset of 0 count as collapsed.
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj = kotlin.Unit.INSTANCE;
                } else {
                    Object obj2 = kotlin.Unit.INSTANCE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                // ContextCompat.getColor turns the resource id into a packed ARGB int, using this
                // activity as the context.
                int color = androidx.core.content.ContextCompat.getColor(aboutActivity, colorId);
                window.setStatusBarColor(color);
                // Resolved a second time from the same id, so the toolbar matches the status bar.
                this.toolbar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(aboutActivity, colorId));
                // Returning ends the switch. Without it, execution would fall into the next case
                // and cast host to a different class.
                return;
            case 1:
                // Type 1: identical steps with host cast to AppSettingsActivity.
                AppSettingsActivity appSettingsActivity = (AppSettingsActivity) this.host;
                int i3 = AppSettingsActivity.DEFAULT_FLAGS;
                Window window2 = appSettingsActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj3 = kotlin.Unit.INSTANCE;
                } else {
                    Object obj4 = kotlin.Unit.INSTANCE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color2 = androidx.core.content.ContextCompat.getColor(appSettingsActivity, colorId);
                window2.setStatusBarColor(color2);
                this.toolbar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(appSettingsActivity, colorId));
                return;
            case 2:
                // Type 2: identical steps for BugReportActivity.
                BugReportActivity bugReportActivity = (BugReportActivity) this.host;
                int i4 = BugReportActivity.DEFAULT_FLAGS;
                Window window3 = bugReportActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj5 = kotlin.Unit.INSTANCE;
                } else {
                    Object obj6 = kotlin.Unit.INSTANCE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color3 = androidx.core.content.ContextCompat.getColor(bugReportActivity, colorId);
                window3.setStatusBarColor(color3);
                this.toolbar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(bugReportActivity, colorId));
                return;
            case 3:
                // Type 3: identical steps for EnergySaveActivity.
                EnergySaveActivity energySaveActivity = (EnergySaveActivity) this.host;
                int i5 = EnergySaveActivity.DEFAULT_FLAGS;
                Window window4 = energySaveActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj7 = kotlin.Unit.INSTANCE;
                } else {
                    Object obj8 = kotlin.Unit.INSTANCE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color4 = androidx.core.content.ContextCompat.getColor(energySaveActivity, colorId);
                window4.setStatusBarColor(color4);
                this.toolbar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(energySaveActivity, colorId));
                return;
            case 4:
                // Type 4: identical steps for GeneralSettingsActivity.
                GeneralSettingsActivity generalSettingsActivity = (GeneralSettingsActivity) this.host;
                int i6 = GeneralSettingsActivity.DEFAULT_FLAGS;
                Window window5 = generalSettingsActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj9 = kotlin.Unit.INSTANCE;
                } else {
                    Object obj10 = kotlin.Unit.INSTANCE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color5 = androidx.core.content.ContextCompat.getColor(generalSettingsActivity, colorId);
                window5.setStatusBarColor(color5);
                this.toolbar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(generalSettingsActivity, colorId));
                return;
            case 5:
                // Type 5: identical steps for ParentalControlActivity.
                ParentalControlActivity parentalControlActivity = (ParentalControlActivity) this.host;
                int i7 = ParentalControlActivity.DEFAULT_FLAGS;
                Window window6 = parentalControlActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj11 = kotlin.Unit.INSTANCE;
                } else {
                    Object obj12 = kotlin.Unit.INSTANCE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color6 = androidx.core.content.ContextCompat.getColor(parentalControlActivity, colorId);
                window6.setStatusBarColor(color6);
                this.toolbar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(parentalControlActivity, colorId));
                return;
            case 6:
                // Type 6: identical steps for PlusActivity.
                PlusActivity plusActivity = (PlusActivity) this.host;
                int i8 = PlusActivity.DEFAULT_FLAGS;
                Window window7 = plusActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj13 = kotlin.Unit.INSTANCE;
                } else {
                    Object obj14 = kotlin.Unit.INSTANCE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color7 = androidx.core.content.ContextCompat.getColor(plusActivity, colorId);
                window7.setStatusBarColor(color7);
                this.toolbar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(plusActivity, colorId));
                return;
            default:
                // Any type outside 0 to 6, negatives included, lands here and casts host to
                // SettingsActivity.
                SettingsActivity settingsActivity = (SettingsActivity) this.host;
                int i9 = SettingsActivity.DEFAULT_FLAGS;
                Window window8 = settingsActivity.getWindow();
                if (Math.abs(i) == this.appBar.getTotalScrollRange()) {
                    Object obj15 = kotlin.Unit.INSTANCE;
                } else {
                    Object obj16 = kotlin.Unit.INSTANCE;
                    appBarScrollRange = 1;
                }
                if (appBarScrollRange != 0) {
                    colorId = android.R.color.transparent;
                }
                int color8 = androidx.core.content.ContextCompat.getColor(settingsActivity, colorId);
                window8.setStatusBarColor(color8);
                this.toolbar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(settingsActivity, colorId));
                return;
        }
    }
}
