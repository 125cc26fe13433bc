/*
 * Hosts a WebView browser screen that loads the URL from the launching intent's "send_url" extra
 * and reapplies the user's stored settings on every resume. Three inner clients share the
 * activity's fields. The chrome client, the download listener and the WebView client each build a
 * fresh bottom sheet into the same bottomSheet, titleView, messageView, closeButton and okButton
 * fields. Links with the listed app schemes go to other apps through ACTION_VIEW intents, "rate:"
 * and "share:" links start store and share intents, and all other links load in place. onCreate
 * must run before onResume, because onResume reads webEngine's settings without a null check.
 */
package com.quanoro.quicksearch.customtabs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.webkit.WebViewClientCompat;

import com.quanoro.lib.webengine.WebEngine;
import com.quanoro.tvsearch.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;

import kotlin.text.StringsKt;

import ssllisteners.SslCancelClickListener;
import ssllisteners.SslProceedClickListener;

import tablisteners.CloseClickListener;
import tablisteners.DownloadClickListener;
import tablisteners.JsCancelClickListener;
import tablisteners.JsConfirmClickListener;
import tablisteners.SnackbarCloseClickListener;

public final class CustomTabActivity extends AppCompatActivity {
    /**
     * These flags are filled from shared preferences in onResume and default to false when a key
     * is missing.
     */
    public boolean          powerSave, locationPermission, storagePermission;
    public boolean          javascriptWindows, blockImages, blockCookies;
    public CoordinatorLayout coordinatorLayout;
    public boolean          darkTheme, darkenWebsites;
    /**
     * The field is static, so this handle outlives any one instance; onResume reassigns it each
     * time with mode 0 (private).
     */
    public static SharedPreferences preferences;
    /**
     * Every dialog builder below overwrites this field and the view fields after it, so an earlier
     * sheet stays on screen but can no longer be reached through them.
     */
    public BottomSheetDialog bottomSheet;
    public TextView         titleView;
    public TextView         messageView;
    public Button           closeButton, okButton;
    /**
     * Activity alias used as the Context, including from the inner classes.
     */
    public final Context    context = this;
    public LinearProgressIndicator progressBar;
    public WebEngine        webEngine;

    // Builds a throwaway snackbar on the root layout and dismisses it right away.
    public static final void dismissSnackbar(CustomTabActivity activity) {
        Snackbar.make(activity.coordinatorLayout, "", 0).dismiss();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound first, because the settings and clients below are applied to
        // webEngine and the callbacks use progressBar and coordinatorLayout.
        setContentView(R.layout.activity_customtabs_main);
        coordinatorLayout = findViewById(R.id.main);
        webEngine = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_horizontal);
        final WebSettings webSettings = webEngine.getSettings();
        // With multiple windows off, links that target a new window load in this same view and no
        // new window is created.
        webSettings.setSupportMultipleWindows(false);
        // Appends the app name and a fixed version to the stock agent, giving "<stock agent> <app
        // name>/21.08.16".
        webSettings.setUserAgentString(String.format("%s %s/%s",
                webSettings.getUserAgentString(),
                getString(R.string.app_name),
                "21.08.16"));
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webEngine.setWebChromeClient(new CustomChromeClient());
        webEngine.setWebViewClient(new CustomWebViewClient());
        webEngine.setDownloadListener(new CustomDownloadListener());
        webEngine.setVerticalScrollBarEnabled(true);
        webEngine.setHorizontalScrollBarEnabled(true);
        // Precondition: the launching intent must carry extras, since getExtras() returns null
        // when there are none and the next line would then throw.
        final Bundle extras = getIntent().getExtras();
        final String send_url = extras.getString("send_url");
        webEngine.loadUrl(send_url);
    }

    @Override
    public void onResume() {
        if (webEngine != null) {
            webEngine.onResume();
            // resumeTimers is process-wide and affects every WebView, not only this one.
            webEngine.resumeTimers();
        }
        // Settings are read again on every resume, so changes saved while this screen was in the
        // background take effect on return.
        preferences = getApplicationContext().getSharedPreferences("application_settings", 0);
        darkTheme = preferences.getBoolean("darktheme", false);
        darkenWebsites = preferences.getBoolean("darkenwebsites", false);
        powerSave = preferences.getBoolean("powersave", false);
        javascriptWindows = preferences.getBoolean("javascriptwindows", false);
        blockImages = preferences.getBoolean("blockimages", false);
        blockCookies = preferences.getBoolean("blockcookies", false);
        locationPermission = preferences.getBoolean("locationpermission", false);
        storagePermission = preferences.getBoolean("storagepermission", false);
        // setDefaultNightMode applies to the whole app, and AppCompat may recreate started
        // activities when the mode actually changes.
        if (darkTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        final WebSettings webSettings = webEngine.getSettings();
        // setForceDark exists only from API 29, so older devices skip website darkening entirely.
        if (Build.VERSION.SDK_INT >= 29) {
            webSettings.setForceDark(darkenWebsites ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
        // Power save clears the window's hardware-acceleration flag and drops render priority to
        // LOW; otherwise the flag is set and priority is HIGH.
        if (powerSave) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        webSettings.setRenderPriority(powerSave ? WebSettings.RenderPriority.LOW : WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(javascriptWindows);
        webSettings.setBlockNetworkImage(blockImages);
        // createInstance must come before getInstance, which throws IllegalStateException if no
        // instance was created.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        // Third-party acceptance takes the blockCookies value directly, while first-party cookies
        // are accepted whatever the flags say.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webEngine, blockCookies);
        CookieManager.getInstance().setAcceptCookie(true);
        // App cache is switched on here, but the later call with storagePermission runs after it
        // and decides the final state.
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webEngine.getSettings().setSavePassword(true);
        webEngine.getSettings().setSaveFormData(true);
        // Geolocation follows locationPermission. DOM storage, app cache, database, file and
        // content access all follow storagePermission.
        webSettings.setGeolocationEnabled(locationPermission);
        webSettings.setDomStorageEnabled(storagePermission);
        webSettings.setAppCacheEnabled(storagePermission);
        // Both paths sit under the app's private files directory, as "<filesDir>/cache" and
        // "<filesDir>/databases".
        webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath() + "/cache");
        webSettings.setDatabaseEnabled(storagePermission);
        webSettings.setDatabasePath(context.getFilesDir().getAbsolutePath() + "/databases");
        webSettings.setAllowFileAccess(storagePermission);
        webSettings.setAllowContentAccess(storagePermission);
        // Pages loaded from file URLs never get file or cross-origin access, whatever the
        // preferences say.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the view is torn down only when no earlier page
        // remains.
        if (webEngine.canGoBack()) {
            webEngine.goBack();
        } else {
            // The blank load, history clear and cache clear must run before destroy(), because the
            // WebView cannot be used afterwards. finishAndRemoveTask also removes the task from
            // the recents list.
            webEngine.loadUrl("");
            webEngine.clearHistory();
            webEngine.clearCache(true);
            webEngine.destroy();
            finishAndRemoveTask();
        }
    }

    @Override
    public void onPause() {
        if (webEngine != null) {
            webEngine.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        // This runs after onCreate has already started loading send_url, and it restores the
        // back/forward list that onSaveInstanceState stored.
        webEngine.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        webEngine.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles page confirm dialogs, load progress, geolocation prompts and fullscreen video views.
     */
    public final class CustomChromeClient extends WebChromeClient {
        /**
         * Fullscreen state: a non-null customView means fullscreen is active, and the other fields
         * hold what must be restored on exit.
         */
        public View                                          customView;
        public WebChromeClient.CustomViewCallback            customViewCallback;
        public int                                           originalOrientation, originalUiVisibility;

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            bottomSheet = new BottomSheetDialog(context);
            bottomSheet.setContentView(R.layout.sheet_main);
            bottomSheet.setCancelable(false);
            bottomSheet.setDismissWithAnimation(true);
            titleView = bottomSheet.findViewById(R.id.title);
            titleView.setText(url);
            messageView = bottomSheet.findViewById(R.id.message);
            messageView.setText(message);
            closeButton = bottomSheet.findViewById(R.id.button_close);
            closeButton.setText(android.R.string.cancel);
            closeButton.setOnClickListener(new JsCancelClickListener(result, CustomTabActivity.this));
            okButton = bottomSheet.findViewById(R.id.button_ok);
            okButton.setText(android.R.string.ok);
            okButton.setOnClickListener(new JsConfirmClickListener(result, CustomTabActivity.this));
            bottomSheet.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100. An update of 40 shows the bar at 40%, and 100 hides it
            // until the next load reports again.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A poster is returned only while a fullscreen view is active; null leaves WebView
            // with its default.
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Every origin that asks is granted access at once, with retain false, so nothing is
            // remembered between requests. A prompt only arises while geolocation is enabled in
            // onResume.
            callback.invoke(origin, true, false);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            // This must follow a successful onShowCustomView: it restores the UI flags and
            // orientation saved there, and customViewCallback is null before a show and after a
            // hide.
            customView = null;
            getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            setRequestedOrientation(originalOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        @Override
        public void onShowCustomView(final View view, final WebChromeClient.CustomViewCallback callback) {
            // A second show request during fullscreen ends the current view and rejects the new
            // one by reporting it hidden right away.
            if (customView != null) {
                onHideCustomView();
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            // UI flags and orientation are captured before they change, so onHideCustomView can
            // restore them.
            originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = getRequestedOrientation();
            customViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(-1, -1));
            // Immersive fullscreen: hide navigation and status bars
            getWindow().getDecorView().setSystemUiVisibility(3846);
            // The black background fills any area the video does not cover.
            customView.setBackgroundColor(getResources().getColor(android.R.color.black));
        }
    }

    public final class CustomDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // guessFileName builds the name from Content-Disposition, the URL path and the MIME
            // type; a URL ending in report.pdf with no disposition gives "report.pdf".
            final String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            bottomSheet = new BottomSheetDialog(context);
            bottomSheet.setContentView(R.layout.sheet_main);
            // Unlike the confirm and SSL sheets, this one can be cancelled, because no WebView
            // callback waits for an answer.
            bottomSheet.setCancelable(true);
            bottomSheet.setDismissWithAnimation(true);
            titleView = bottomSheet.findViewById(R.id.title);
            titleView.setText(getString(R.string.download_dialog_title));
            messageView = bottomSheet.findViewById(R.id.message);
            messageView.setText(fileName + " " + getString(R.string.download_dialog_msg));
            closeButton = bottomSheet.findViewById(R.id.button_close);
            closeButton.setText(getString(R.string.download_dialog_cancel));
            closeButton.setOnClickListener(new CloseClickListener(CustomTabActivity.this, 1));
            okButton = bottomSheet.findViewById(R.id.button_ok);
            okButton.setText(getString(R.string.download_dialog_ok));
            okButton.setOnClickListener(new DownloadClickListener(url, mimeType, userAgent, contentDisposition, CustomTabActivity.this));
            bottomSheet.show();
        }
    }

    public final class CustomWebViewClient extends WebViewClientCompat {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the view again after onReceivedError hid it, so every new load starts visible.
            webEngine.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
            // Ordinary URLs fall into the empty branch and load normally. A listed scheme is
            // handed to another app, the view is blanked and this screen finishes.
            if (!url.startsWith("market://") &&
                    !url.startsWith("intent://") &&
                    !url.startsWith("linkedin://") &&
                    !url.startsWith("fb-messenger://") &&
                    !url.startsWith("sharesample://") &&
                    !url.startsWith("skype://") &&
                    !url.startsWith("whatsapp://") &&
                    !url.startsWith("twitter://") &&
                    !url.startsWith("dlive://") &&
                    !url.startsWith("tg://") &&
                    !url.startsWith("tel:") &&
                    !url.startsWith("sms:") &&
                    !url.startsWith("mailto:") &&
                    !url.startsWith("googledrive://") &&
                    !url.startsWith("https://m.me/")) {
            } else {
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(url));
                    startActivity(viewIntent);
                    webEngine.loadUrl("");
                    finish();
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the URL, a snackbar shows the error for 7000 ms (7
                    // seconds) and the screen stays open.
                    final Snackbar snackbar = Snackbar.make(coordinatorLayout,
                            getString(R.string.error_intent),
                            7000);
                    snackbar.setAction(getString(R.string.close_btn), new SnackbarCloseClickListener(CustomTabActivity.this, 0));
                    snackbar.show();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Listed schemes are never loaded in the WebView. They go to an external app, and true
            // is returned even when no app is found.
            if (url.startsWith("market://") ||
                    url.startsWith("intent://") ||
                    url.startsWith("linkedin://") ||
                    url.startsWith("medium://") ||
                    url.startsWith("fb-messenger://") ||
                    url.startsWith("sharesample://") ||
                    url.startsWith("skype://") ||
                    url.startsWith("whatsapp://") ||
                    url.startsWith("twitter://") ||
                    url.startsWith("dlive://") ||
                    url.startsWith("tg://") ||
                    url.startsWith("tel:") ||
                    url.startsWith("sms:") ||
                    url.startsWith("mailto:") ||
                    url.startsWith("googledrive://") ||
                    url.startsWith("https://m.me/")) {
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(url));
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    final Snackbar snackbar = Snackbar.make(coordinatorLayout,
                            getString(R.string.error_intent),
                            7000);
                    snackbar.setAction(getString(R.string.close_btn), new CloseClickListener(CustomTabActivity.this, 0));
                    snackbar.show();
                }
                return true;
            } else if (url.startsWith("rate:")) {
                // Opens this app's store listing through the market scheme. If no app handles
                // that, it opens the same listing as a web page.
                final String packages = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages)));
                } catch (android.content.ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packages)));
                }
            } else if (url.startsWith("share:")) {
                // The page title becomes the subject. trimIndent drops the blank first and last
                // lines and the shared five-space indent, so "share:page" gives "<title>\nVisit:
                // page".
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, view.getTitle());
                intent.putExtra(android.content.Intent.EXTRA_TEXT, StringsKt.trimIndent("\n" +
                        "     " + view.getTitle() + "\n" +
                        "     Visit: " + Uri.parse(url).toString().replace("share:", "") + "\n" +
                        "     "));
                startActivity(Intent.createChooser(intent, getString(R.string.chooser_share_url)));
            } else {
                // Other URLs load in this same view, and returning true below keeps WebView from
                // loading them a second time.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error hides the whole view until the next onPageStarted shows it again.
            webEngine.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The sheet is not cancelable, so one of the two buttons must answer the handler; the
            // load waits until proceed or cancel is called.
            bottomSheet = new BottomSheetDialog(context);
            bottomSheet.setContentView(R.layout.sheet_main);
            bottomSheet.setCancelable(false);
            bottomSheet.setDismissWithAnimation(true);
            titleView = bottomSheet.findViewById(R.id.title);
            titleView.setText(getString(R.string.ssl_dialog_title));
            // This generic text covers any primary error the switch does not list.
            String sslErrorMessage = getString(R.string.ssl_error);
            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                    sslErrorMessage = getString(R.string.ssl_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    sslErrorMessage = getString(R.string.ssl_idmismatch);
                    break;
                case SslError.SSL_UNTRUSTED:
                    sslErrorMessage = getString(R.string.ssl_untrusted);
                    break;
                case SslError.SSL_NOTYETVALID:
                    sslErrorMessage = getString(R.string.ssl_notypevalid);
                    break;
            }
            messageView = bottomSheet.findViewById(R.id.message);
            messageView.setText(sslErrorMessage);
            closeButton = bottomSheet.findViewById(R.id.button_close);
            closeButton.setText(android.R.string.cancel);
            closeButton.setOnClickListener(new SslCancelClickListener(handler, 1));
            okButton = bottomSheet.findViewById(R.id.button_ok);
            okButton.setText(android.R.string.ok);
            okButton.setOnClickListener(new SslProceedClickListener(handler, 1));
            bottomSheet.show();
        }
    }
}
