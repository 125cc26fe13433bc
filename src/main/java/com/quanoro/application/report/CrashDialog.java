/*
 * Shows a crash dialog that cannot be cancelled and implements its button actions. initDialog uses
 * two buttons in TV mode and three otherwise, giving each button a DialogClickListener built from
 * the activity and a distinct code. The static handlers always dismiss the dialog first. They then
 * finish the activity, restart the app, or open BugReportActivity. restartApp relaunches
 * LauncherActivity in a new task and closes the activities that share the current affinity.
 */
package com.quanoro.application.report;

import J0.DialogClickListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.R;
import com.quanoro.application.ui.DeviceType;

import kotlin.jvm.internal.Intrinsics;

public final class CrashDialog {

    /**
     * Stateless singleton; the restart handlers reach restartApp through it because restartApp is
     * an instance method.
     */
    public static final CrashDialog INSTANCE = new CrashDialog();

    private CrashDialog() {
    }

    // Entry points used by the dialog button listeners
    public static void onTvRestartClick(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        restartFromTvDialog(activity, dialog, which);
    }

    public static void onTvCloseClick(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        closeFromTvDialog(activity, dialog, which);
    }

    public static void onReportClick(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        openBugReport(activity, dialog, which);
    }

    public static void onCloseClick(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        closeFromDialog(activity, dialog, which);
    }

    public static void onRestartClick(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        restartFromDialog(activity, dialog, which);
    }

    private static void closeFromTvDialog(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        dialog.dismiss();
        activity.finish();
    }

    private static void restartFromTvDialog(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        dialog.dismiss();
        INSTANCE.restartApp(activity);
    }

    private static void openBugReport(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        // The crash screen is finished before the report screen starts, so it is not left on the
        // back stack beneath the report.
        dialog.dismiss();
        activity.finish();
        activity.startActivity(new Intent(activity, BugReportActivity.class));
    }

    private static void closeFromDialog(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        dialog.dismiss();
        activity.finish();
    }

    private static void restartFromDialog(
        final Activity activity, final DialogInterface dialog, final int which
    ) {
        dialog.dismiss();
        INSTANCE.restartApp(activity);
    }

    /**
     * The close and restart buttons get listener codes 3 and 4 in TV mode and 6 and 7 otherwise.
     * The report button, present only outside TV mode, gets 5.
     */
    public final void initDialog(final Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (DeviceType.INSTANCE.isTelevisionMode(activity)) {
            final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
            dialogBuilder.setTitle(activity.getString(R.string.crash_title));
            dialogBuilder.setMessage(activity.getString(R.string.crash_text));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNegativeButton(activity.getString(R.string.close_app),
                new DialogClickListener(activity, 3));
            dialogBuilder.setPositiveButton(activity.getString(R.string.restart_app),
                new DialogClickListener(activity, 4));
            dialogBuilder.show();
        } else {
            final MaterialAlertDialogBuilder dialogBuilder2 = new MaterialAlertDialogBuilder(activity);
            dialogBuilder2.setTitle(activity.getString(R.string.crash_title));
            dialogBuilder2.setMessage(activity.getString(R.string.crash_text));
            dialogBuilder2.setCancelable(false);
            dialogBuilder2.setNeutralButton(activity
                .getString(R.string.crash_report_title), new DialogClickListener(
                activity, 5));
            dialogBuilder2.setNegativeButton(activity.getString(R.string.close_app),
                new DialogClickListener(activity, 6));
            dialogBuilder2.setPositiveButton(activity.getString(R.string.restart_app),
                new DialogClickListener(activity, 7));
            dialogBuilder2.show();
        }
    }

    private void restartApp(final Activity activity) {
        // NEW_TASK and CLEAR_TOP start LauncherActivity in a task, clearing anything above an
        // existing instance. NO_HISTORY keeps it off the back stack once the user leaves it.
        // finishAffinity then finishes this activity and those below it in the task that share its
        // affinity.
        final Intent intent = new Intent(activity, LauncherActivity.class).addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        activity.startActivity(intent);
        activity.finishAffinity();
    }

}
