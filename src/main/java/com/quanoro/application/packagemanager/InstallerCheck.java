/*
 * Checks how the running app was installed and whether the device appears rooted. When a check
 * fails, it shows an alert dialog that cannot be cancelled. getInstallerName and
 * getRootInstallerName each build a dialog whose single button gets a DialogClickListener made
 * from the activity and an integer code. The OtherApp variants return a boolean instead of showing
 * any UI. Every root check goes through isDeviceRooted, which keeps no state and may start a shell
 * process on each call.
 */
package com.quanoro.application.packagemanager;

import G0.PackageUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.text.StringsKt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quanoro.application.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import J0.DialogClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class InstallerCheck {

    /**
     * The single shared instance; the class has no fields, so calls share no state.
     */
    public static final InstallerCheck INSTANCE = new InstallerCheck();

    private InstallerCheck() {
    }

    // Entry points used by the dialog button listeners
    public static void onRootWarningClick(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        dismissRootWarning(activity, dialog, which);
    }

    public static void onInstallerErrorClick(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        dismissInstallerError(activity, dialog, which);
    }

    public static void onRootErrorClick(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        dismissRootError(activity, dialog, which);
    }

    /**
     * The three dismiss handlers have the same body, and none reads the button index `which`, so
     * any button that reaches them ends the activity.
     */
    private static void dismissInstallerError(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        dialog.dismiss();
        activity.finish();
    }

    private static void dismissRootError(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        dialog.dismiss();
        activity.finish();
    }

    private static void dismissRootWarning(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        dialog.dismiss();
        activity.finish();
    }

    /**
     * Shows the blocking dialog when the installer name matches neither of the two accepted store
     * packages. A null installer, as when none is recorded, fails both equality checks and so also
     * shows it. An exception during the lookup is printed and no dialog appears.
     */
    public final void getInstallerName(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        final PackageManager packageManager = activity.getPackageManager();
        try {
            String installer;
            // InstallSourceInfo exists from API 30. Older releases use the deprecated
            // getInstallerPackageName, which here is queried for a fixed package name.
            if (Build.VERSION.SDK_INT >= 30) {
                final InstallSourceInfo appInstalledPackage =
                    PackageUtils.installSource(packageManager);
                installer = appInstalledPackage.getInstallingPackageName();
            } else {
                installer = packageManager.getInstallerPackageName("com.quanoro.tvsearch");
            }
            if (!Intrinsics.areEqual(installer, "com.android.vending")
                && !Intrinsics.areEqual(installer, "com.xiaomi.mipicks")) {
                final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
                dialogBuilder.setTitle(
                    activity.getString(R.string.installer_error_title));
                dialogBuilder.setMessage(
                    activity.getString(R.string.installer_error_msg));
                // Because the dialog is not cancelable, back or an outside tap cannot close it;
                // only the positive button's listener, built with code 2, handles it.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(R.string.installer_error_btn,
                    new DialogClickListener(activity, 2));
                dialogBuilder.show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the given package's installer is exactly the first store package. The
     * second package that getInstallerName accepts fails here, and a null installer or any lookup
     * exception yields false.
     */
    public final boolean getInstallerNameOtherApp(String packageName, PackageManager packageManager) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(packageManager, "packageManager");
        try {
            String installer;
            if (Build.VERSION.SDK_INT >= 30) {
                final InstallSourceInfo appInstalledPackage =
                    PackageUtils.installSource(packageName, packageManager);
                installer = appInstalledPackage.getInstallingPackageName();
            } else {
                installer = packageManager.getInstallerPackageName(packageName);
            }
            return Intrinsics.areEqual(installer, "com.android.vending");
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows one of two dialogs that differ only in their listener code. Traced: if a root-manager
     * package is found (the first is checked only on a rooted device, the second always), the
     * code-0 dialog appears. If neither package is found but isDeviceRooted is true, the code-1
     * dialog appears. If neither is found and the device is not rooted, nothing is shown.
     */
    public final void getRootInstallerName(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        boolean magiskFound = false;
        if (isDeviceRooted()) {
            // Magisk is only looked for on a rooted device
            final PackageManager packageManager = activity.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
            magiskFound = PackageCheck.INSTANCE.isPackageInstalled(
                "com.topjohnwu.magisk", packageManager
            );
        }
        if (!magiskFound) {
            // Fall back to SuperSU, then to root detection alone
            final PackageManager packageManager = activity.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
            if (!PackageCheck.INSTANCE.isPackageInstalled(
                "eu.chainfire.supersu", packageManager
            )) {
                // Calls isDeviceRooted again, which repeats its file and shell checks instead of
                // reusing the earlier result.
                if (isDeviceRooted()) {
                    final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
                    dialogBuilder.setTitle(
                        activity.getString(R.string.installer_root_error_title)
                    );
                    dialogBuilder.setMessage(
                        activity.getString(R.string.installer_root_error_msg)
                    );
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton(R.string.installer_error_btn,
                        new DialogClickListener(activity, 1));
                    dialogBuilder.show();
                }
                return;
            }
        }
        // Reached when either root-manager package was found; its title and message match the
        // code-1 dialog.
        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.installer_root_error_title));
        dialogBuilder.setMessage(activity.getString(R.string.installer_root_error_msg));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.installer_error_btn,
            new DialogClickListener(activity, 0));
        dialogBuilder.show();
    }

    /**
     * Boolean form of the same checks. Case by case, and assuming the root checks give the same
     * answer on each call, the result is true exactly when the device counts as rooted or the
     * second package is installed.
     */
    public final boolean getRootInstallerNameOtherApp(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (isDeviceRooted()) {
            // Rooted device detected
            final PackageManager packageManager = activity.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
            if (PackageCheck.INSTANCE.isPackageInstalled(
                "com.topjohnwu.magisk", packageManager
            )) {
                return true;
            }
        }
        // Fall back to SuperSU, then to root detection alone
        final PackageManager packageManager = activity.getPackageManager();
        Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
        return (PackageCheck.INSTANCE.isPackageInstalled(
            "eu.chainfire.supersu", packageManager
        ) || isDeviceRooted());
    }

    /**
     * Three heuristics in order, each returning true on its first hit. First, the build tags
     * contain test-keys (case-sensitive, since ignoreCase is false). Second, one of three fixed
     * APK paths exists. Third, running which su prints a line. Any exception falls through to
     * false.
     */
    private boolean isDeviceRooted() {
        final String tags = Build.TAGS;
        if (tags != null && StringsKt.contains(tags, "test-keys", false)) {
            return true;
        }
        final String[] paths = {"/system/app/Superuser.apk", "/system/app/SuperSU/SuperSU.apk",
            "/system/app/MagiskManager/MagiskManager.apk"};
        for (final String path : paths) {
            try {
                // An exception from exists skips only this path.
                if (new File(path).exists()) {
                    return true;
                }
            } catch (final Exception ignored) {
            }
        }
        try {
            final Runtime runtime = Runtime.getRuntime();
            final String[] array = {"/system/xbin/which", "su"};
            // exec throws if the which binary is missing; that is caught below and counts as not
            // rooted.
            final Process process = runtime.exec(array);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(
                process.getInputStream()));
            try {
                String line = reader.readLine();
                // "which" prints a path only when su exists
                return line != null;
            } finally {
                // The process is destroyed before the reader is closed, on both the normal and the
                // exception path.
                process.destroy();
                reader.close();
            }
        } catch (Exception ignored) {
        }
        return false;
    }

}
