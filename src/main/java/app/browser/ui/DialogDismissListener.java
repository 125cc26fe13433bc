/*
 * Every branch just dismisses the dialog. The index stored at construction selects a branch, but
 * no index changes the outcome, and the button argument is never read.
 */
package app.browser.ui;

public final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Any int is accepted, since values not listed fall to the default dismissal.
     */
    public final int index;

    public DialogDismissListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int i) {
        switch (this.index) {
            case 0:
                int i2 = com.quanoro.application.activity.AppSettingsActivity.SettingsFragment.DEFAULT_FLAGS;
                dialogInterface.dismiss();
                return;
            case 1:
                int i3 = com.quanoro.application.activity.MainActivity.DEFAULT_FLAG;
                dialogInterface.dismiss();
                return;
            case 2:
                int i4 = com.quanoro.application.activity.MainActivity.DEFAULT_FLAG;
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
