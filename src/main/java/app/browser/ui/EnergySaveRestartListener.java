package app.browser.ui;

/**
 * Restarts into LauncherActivity when a preference on the energy-save screen changes.
 */
public final class EnergySaveRestartListener implements listeners.PreferenceChangeListener {
    public final int index;
    public final com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants fragment;

    public EnergySaveRestartListener(com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants constants, int index) {
        this.index = index;
        this.fragment = constants;
    }

    /**
     * Both branches are identical, so index has no effect. The LauncherActivity intent with flags
     * 1409286144 is handed to R before finishAffinity(), which finishes this activity and those
     * below it in the task that share its affinity.
     */
    @Override
    public final void onPreferenceChange(androidx.preference.Preference preference, java.io.Serializable serializable) {
        switch (this.index) {
            case 0:
                int i = com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants.DEFAULT_FLAGS;
                com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants constants = this.fragment;
                constants.R(new android.content.Intent(constants.M(), com.quanoro.application.LauncherActivity.class).addFlags(1409286144));
                constants.K().finishAffinity();
                return;
            default:
                int i2 = com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants.DEFAULT_FLAGS;
                com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants constants2 = this.fragment;
                constants2.R(new android.content.Intent(constants2.M(), com.quanoro.application.LauncherActivity.class).addFlags(1409286144));
                constants2.K().finishAffinity();
                return;
        }
    }
}
