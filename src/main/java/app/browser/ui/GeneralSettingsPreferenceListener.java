/*
 * Handles preference clicks and changes for the general settings fragment. Any value change,
 * whatever the index, restarts the app by launching LauncherActivity and finishing the current
 * affinity. A click is routed by the index fixed at construction. Indexes 1 to 3 open system
 * settings pages for this package: app language, notifications and app details. Index 4 opens a
 * vendor permission editor by explicit component. Every other index, 0 included, performs the same
 * restart as a change.
 */
package app.browser.ui;

public final class GeneralSettingsPreferenceListener implements androidx.preference.Preference.OnPreferenceChangeListener, androidx.preference.Preference.OnPreferenceClickListener {
    /**
     * Read only by onPreferenceClick; onPreferenceChange ignores it.
     */
    public final int index;
    public final com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment fragment;

    public GeneralSettingsPreferenceListener(com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment generalSettingsFragment, int index) {
        this.index = index;
        this.fragment = generalSettingsFragment;
    }

    /**
     * Returning true lets the new value be saved. The restart intent is started before
     * finishAffinity closes the current activities.
     */
    @Override
    public final boolean onPreferenceChange(androidx.preference.Preference preference, Object serializable) {
        int i = com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment.DEFAULT_FLAGS;
        com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment fragment = this.fragment;
        fragment.startActivity(new android.content.Intent(fragment.requireContext(), com.quanoro.application.LauncherActivity.class).addFlags(1409286144));
        fragment.requireActivity().finishAffinity();
        return true;
    }

    /**
     * Each branch returns true, which reports the click as handled.
     */
    @Override
    public final boolean onPreferenceClick(androidx.preference.Preference preference) {
        switch (this.index) {
            case 1:
                int i = com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment.DEFAULT_FLAGS;
                com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment fragment = this.fragment;
                // getContext returns null once the fragment is detached. The string concatenation
                // then yields the literal text package:null instead of throwing.
                android.content.Context context = fragment.getContext();
                android.content.Intent data = new android.content.Intent("android.settings.APP_LOCALE_SETTINGS", android.net.Uri.parse("package:" + (context != null ? context.getPackageName() : null)));
                fragment.startActivity(data);
                return true;
            case 2:
                int i3 = com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment.DEFAULT_FLAGS;
                com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment fragment2 = this.fragment;
                android.content.Context context2 = fragment2.getContext();
                // The package name goes in as an extra rather than as a data Uri, and the same
                // null fallback as above applies.
                fragment2.startActivity(new android.content.Intent("android.settings.APP_NOTIFICATION_SETTINGS").addFlags(268435456).putExtra("android.provider.extra.APP_PACKAGE", context2 != null ? context2.getPackageName() : null));
                return true;
            case 3:
                int i4 = com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment.DEFAULT_FLAGS;
                com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment fragment3 = this.fragment;
                android.content.Intent intent = new android.content.Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                android.content.Context context3 = fragment3.getContext();
                // Builds a package-scheme Uri from parts, here the app's own package name, as the
                // data of the details-settings intent.
                android.net.Uri fromParts = android.net.Uri.fromParts("package", context3 != null ? context3.getPackageName() : null, null);
                fragment3.startActivity(intent.setData(fromParts));
                return true;
            case 4:
                int i5 = com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment.DEFAULT_FLAGS;
                com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment fragment4 = this.fragment;
                // Unlike the other branches, this one uses requireContext, which throws
                // IllegalStateException instead of passing a null package name when the fragment
                // is detached.
                fragment4.startActivity(new android.content.Intent("miui.intent.action.APP_PERM_EDITOR").setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity").putExtra("extra_pkgname", fragment4.requireContext().getPackageName()).addFlags(268435456));
                return true;
            default:
                int i6 = com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment.DEFAULT_FLAGS;
                com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment fragment5 = this.fragment;
                fragment5.startActivity(new android.content.Intent(fragment5.requireContext(), com.quanoro.application.LauncherActivity.class).addFlags(1409286144));
                fragment5.requireActivity().finishAffinity();
                return true;
        }
    }
}
