/*
 * Handles a button of a dialog owned by the main activity, with the action fixed by the index
 * given at construction. Index 0 wipes browsing data and then closes the activity. It resets the
 * saved last page, clears the WebView's cache, form data, history, SSL choices and its entries
 * list, deletes stored databases and cache folders, and clears WebStorage. Index 1 only finishes
 * the activity. Any other index dismisses the dialog first, then finishes.
 */
package app.browser.ui;

public final class ClearDataDialogListener implements android.content.DialogInterface.OnClickListener {
    public final int index;
    public final com.quanoro.application.activity.MainActivity activity;

    public ClearDataDialogListener(com.quanoro.application.activity.MainActivity mainActivity, int index) {
        this.index = index;
        this.activity = mainActivity;
    }

    /**
     * The which argument is never read, so the same action runs whichever dialog button carries
     * this listener.
     */
    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int which) {
        switch (this.index) {
            case 0:
                int i2 = com.quanoro.application.activity.MainActivity.DEFAULT_FLAG;
                com.quanoro.application.activity.MainActivity mainActivity = this.activity;
                android.content.Context context = mainActivity.activity;
                // The last visited URL is overwritten with the search engine home setting, or with
                // the given default when that key is unset.
                prefs.AppPreferences.putString("latest_url", prefs.AppPreferences.getString("sengine_home", "https://google.com"));
                binding.ActivityBinding activityBinding = mainActivity.binding;
                activityBinding.webView.clearCache(true);
                binding.ActivityBinding activityBinding2 = mainActivity.binding;
                activityBinding2.webView.clearFormData();
                binding.ActivityBinding activityBinding3 = mainActivity.binding;
                activityBinding3.webView.clearHistory();
                binding.ActivityBinding activityBinding4 = mainActivity.binding;
                activityBinding4.webView.clearSslPreferences();
                binding.ActivityBinding activityBinding5 = mainActivity.binding;
                activityBinding5.webView.entries.clear();
                // A failure deleting either database is printed and skipped, so the file and cache
                // cleanup below still runs.
                try {
                    context.deleteDatabase("webview.db");
                    context.deleteDatabase("webviewCache.db");
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
                java.io.File filesDir = context.getFilesDir();
                java.io.File file = new java.io.File((filesDir != null ? filesDir.getAbsolutePath() : null) + context.getCacheDir());
                java.io.File cacheRoot = context.getCacheDir();
                java.io.File webViewCacheDir = new java.io.File((cacheRoot != null ? cacheRoot.getAbsolutePath() : null) + "/webviewCache");
                if (webViewCacheDir.exists()) {
                    kotlin.io.FilesKt.deleteRecursively(webViewCacheDir);
                }
                if (file.exists()) {
                    context.deleteFile(file.toString());
                }
                java.io.File cacheDir = context.getCacheDir();
                if (cacheDir != null) {
                    // File.delete removes a directory only when it is empty, so the recursive
                    // delete that follows is what clears the contents.
                    cacheDir.delete();
                }
                java.io.File cacheDir2 = context.getCacheDir();
                if (cacheDir2 != null) {
                    kotlin.io.FilesKt.deleteRecursively(cacheDir2);
                }
                java.io.File noBackupFilesDir = context.getNoBackupFilesDir();
                if (noBackupFilesDir != null) {
                    noBackupFilesDir.delete();
                }
                java.io.File noBackupFilesDir2 = context.getNoBackupFilesDir();
                if (noBackupFilesDir2 != null) {
                    kotlin.io.FilesKt.deleteRecursively(noBackupFilesDir2);
                }
                // Clears web storage for all origins. finish comes last, so every wipe above has
                // been issued before the activity closes.
                android.webkit.WebStorage.getInstance().deleteAllData();
                mainActivity.finish();
                return;
            case 1:
                int i3 = com.quanoro.application.activity.MainActivity.DEFAULT_FLAG;
                com.quanoro.application.activity.MainActivity mainActivity2 = this.activity;
                mainActivity2.finish();
                return;
            default:
                int i4 = com.quanoro.application.activity.MainActivity.DEFAULT_FLAG;
                com.quanoro.application.activity.MainActivity mainActivity3 = this.activity;
                // Dismissing before finish closes the dialog while its activity still exists.
                dialogInterface.dismiss();
                mainActivity3.finish();
                return;
        }
    }
}
