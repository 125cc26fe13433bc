/*
 * Restarts the app when an energy-saving preference changes. It starts LauncherActivity from the
 * fragment with a fixed set of intent flags, then finishes every activity sharing the current
 * affinity. Both index branches do the same work.
 */
package app.browser.ui;

public final class EnergySaveRestartListener implements androidx.preference.Preference.OnPreferenceChangeListener {
    public final int index;
    public final com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants fragment;

    public EnergySaveRestartListener(com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants constants, int index) {
        this.index = index;
        this.fragment = constants;
    }

    /**
     * Returning true tells the preference framework to keep the new value. requireContext and
     * requireActivity throw IllegalStateException when the fragment is not attached.
     */
    @Override
    public final boolean onPreferenceChange(androidx.preference.Preference preference, Object serializable) {
        switch (this.index) {
            case 0:
                int i = com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants.DEFAULT_FLAGS;
                com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants constants = this.fragment;
                constants.startActivity(new android.content.Intent(constants.requireContext(), com.quanoro.application.LauncherActivity.class).addFlags(1409286144));
                constants.requireActivity().finishAffinity();
                return true;
            default:
                int i2 = com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants.DEFAULT_FLAGS;
                com.quanoro.application.activity.EnergySaveActivity.EnergySaveConstants constants2 = this.fragment;
                constants2.startActivity(new android.content.Intent(constants2.requireContext(), com.quanoro.application.LauncherActivity.class).addFlags(1409286144));
                constants2.requireActivity().finishAffinity();
                return true;
        }
    }
}
