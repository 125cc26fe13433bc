/*
 * Gives page-load feedback for two kinds of host through one WebView client, and an integer picks
 * the behaviour. Kind 0 treats the owner as MainActivity and every other value treats it as
 * SetupActivity. For kind 0, when a page finishes, the client recolours the security icon and
 * progress bar from the URL scheme and records the URL in preferences. It also asks the user
 * before going on past a certificate error, and reloads allowed links itself with a DNT header.
 * Other kinds only show a circular progress indicator while a page loads and leave errors and link
 * handling to the base class.
 */
package app.browser.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.widget.ClassicActivitySetupBinding;
import androidx.webkit.WebViewClientCompat;

import app.settings.BaseActivity;

import com.quanoro.application.activity.MainActivity;
import com.quanoro.application.activity.SetupActivity;
import com.quanoro.tvsearch.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import binding.ActivityBinding;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import prefs.AppPreferences;

import java.util.HashMap;

/**
 * One instance serves one host: kind and owner are fixed at construction, and the owner must be
 * the activity type its kind expects or the casts below throw ClassCastException.
 */
public final class BrowserWebViewClient extends WebViewClientCompat {
    /**
     * Downcast inside each callback to MainActivity or SetupActivity according to kind, with no
     * instanceof check.
     */
    public final BaseActivity owner;
    /**
     * Every switch below has only case 0 and default, so 0 selects the browser behaviour and any
     * other value selects the setup behaviour.
     */
    public final int kind;

    public BrowserWebViewClient(BaseActivity baseActivity, int kind) {
        this.kind = kind;
        this.owner = baseActivity;
    }

    /**
     * For kind 0 the icon and indicator colours are chosen only here and in onReceivedSslError, so
     * they hold until the next finished page or certificate error.
     */
    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        switch (kind) {
            case 0 -> {
                // Kotlin-style parameter guards: a null view or URL throws at once, naming the
                // parameter.
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                BaseActivity baseActivity = owner;
                // Plain http pages get the not-secure icon, and the icon and progress indicator
                // both get the not_secured colour so they read as insecure together.
                if (str.startsWith("http://")) {
                    MainActivity mainActivity = (MainActivity) baseActivity;
                    ActivityBinding activityBinding = mainActivity.binding;
                    // throwUninitializedPropertyAccessException always throws when the activity's
                    // binding is unset, so the throw null after it is never reached and only ends
                    // the branch for the compiler.
                    if (activityBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding.securityIcon.setImageResource(R.drawable.ic_notsecure);
                    ActivityBinding activityBinding2 = mainActivity.binding;
                    if (activityBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Colours are resolved against the activity's own activity field, which serves
                    // as the Context.
                    MainActivity context = mainActivity.activity;
                    activityBinding2.securityIcon.setColorFilter(ContextCompat.getColor(context, R.color.not_secured));
                    ActivityBinding activityBinding3 = mainActivity.binding;
                    if (activityBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding3.progressIndicator.setIndicatorColor(ContextCompat.getColor(context, R.color.not_secured));
                } else if (!str.startsWith("https://") && !str.startsWith("quicksearch://")) {
                    MainActivity mainActivity2 = (MainActivity) baseActivity;
                    ActivityBinding activityBinding7 = mainActivity2.binding;
                    if (activityBinding7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding7.securityIcon.setImageResource(R.drawable.ic_notsecure);
                    ActivityBinding activityBinding8 = mainActivity2.binding;
                    if (activityBinding8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    MainActivity context = mainActivity2.activity;
                    activityBinding8.securityIcon.setColorFilter(ContextCompat.getColor(context, R.color.md_theme_outline));
                    ActivityBinding activityBinding9 = mainActivity2.binding;
                    if (activityBinding9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding9.progressIndicator.setIndicatorColor(ContextCompat.getColor(context, R.color.md_theme_outline));
                } else {
                    MainActivity mainActivity2 = (MainActivity) baseActivity;
                    ActivityBinding activityBinding4 = mainActivity2.binding;
                    if (activityBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding4.securityIcon.setImageResource(R.drawable.ic_secure);
                    ActivityBinding activityBinding5 = mainActivity2.binding;
                    if (activityBinding5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    MainActivity context = mainActivity2.activity;
                    activityBinding5.securityIcon.setColorFilter(ContextCompat.getColor(context, R.color.secured));
                    ActivityBinding activityBinding6 = mainActivity2.binding;
                    if (activityBinding6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding6.progressIndicator.setIndicatorColor(ContextCompat.getColor(context, R.color.secured));
                }
                // Written after every finished page in kind 0, whatever its scheme, so after each
                // load the latest_url key holds that page's URL.
                AppPreferences.putString("latest_url", str);
                super.onPageFinished(webView, str);
            }
            default -> {
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                // The base work runs first, then the setup screen's spinner is hidden; the
                // binding's p field is cast to CircularProgressIndicator for that.
                super.onPageFinished(webView, str);
                // An unset setup binding throws UninitializedPropertyAccessException rather than
                // skipping the hide.
                ClassicActivitySetupBinding setupBinding = ((SetupActivity) owner).binding;
                if (setupBinding != null) {
                    ((CircularProgressIndicator) setupBinding.p).hide();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
        }
    }

    /**
     * Kind 0 adds nothing here beyond the null checks and the base call; its security state
     * changes only when a page finishes or a certificate error arrives.
     */
    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView view, String str, Bitmap bitmap) {
        switch (kind) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                super.onPageStarted(view, str, bitmap);
            }
            default -> {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                // This show() pairs with the hide() in onPageFinished, so the setup spinner is
                // visible from page start until page finish.
                super.onPageStarted(view, str, bitmap);
                ClassicActivitySetupBinding setupBinding = ((SetupActivity) owner).binding;
                if (setupBinding != null) {
                    ((CircularProgressIndicator) setupBinding.p).show();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
        }
    }

    /**
     * For kind 0 the security visuals switch to not-secure at once, before the user decides, and a
     * dialog then lets the user cancel the load or proceed.
     */
    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (kind) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(sslErrorHandler, "handler");
                Intrinsics.checkNotNullParameter(sslError, "error");
                MainActivity mainActivity = (MainActivity) owner;
                ActivityBinding activityBinding = mainActivity.binding;
                if (activityBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityBinding.securityIcon.setImageResource(R.drawable.ic_notsecure);
                ActivityBinding activityBinding2 = mainActivity.binding;
                if (activityBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                MainActivity context = mainActivity.activity;
                activityBinding2.securityIcon.setColorFilter(ContextCompat.getColor(context, R.color.not_secured));
                ActivityBinding activityBinding3 = mainActivity.binding;
                if (activityBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityBinding3.progressIndicator.setIndicatorColor(ContextCompat.getColor(context, R.color.not_secured));

                // This generic message is kept when the primary error is none of the four codes
                // handled below, for example SslError.SSL_DATE_INVALID (4) or SSL_INVALID (5).
                String string = mainActivity.getString(R.string.ssl_error);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // Codes 0 to 3 are SslError.SSL_NOTYETVALID, SSL_EXPIRED, SSL_IDMISMATCH and
                // SSL_UNTRUSTED; an expired certificate reports 1 and selects ssl_expired.
                switch (sslError.getPrimaryError()) {
                    case 0:
                        string = mainActivity.getString(R.string.ssl_notypevalid);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        break;
                    case 1:
                        string = mainActivity.getString(R.string.ssl_expired);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        break;
                    case 2:
                        string = mainActivity.getString(R.string.ssl_idmismatch);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        break;
                    case 3:
                        string = mainActivity.getString(R.string.ssl_untrusted);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        break;
                }
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
                dialogBuilder.setTitle(mainActivity.getResources().getString(R.string.ssl_dialog_title));
                dialogBuilder.setMessage(string);
                // Not cancelable, so a back press or an outside tap cannot close it; the pending
                // request stays open until one of the two buttons answers the handler.
                dialogBuilder.setCancelable(false);
                // SslErrorDialogListener kind 0 calls handler.cancel() and kind 1 calls
                // handler.proceed(), each after dismissing the dialog.
                dialogBuilder.setNegativeButton(android.R.string.cancel, new SslErrorDialogListener(sslErrorHandler, 0));
                dialogBuilder.setPositiveButton(android.R.string.ok, new SslErrorDialogListener(sslErrorHandler, 1));
                dialogBuilder.show();
            }
            // Other kinds use the base implementation, which cancels the load without asking the
            // user.
            default -> super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    /**
     * For kind 0 every navigation is consumed by returning true: links with other schemes are
     * dropped, and allowed ones are loaded here so the DNT header can be attached.
     */
    @Override // android.webkit.WebViewClient, androidx.webkit.WebViewClientCompat
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (kind) {
            case 0 -> {
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(webResourceRequest, "request");
                if (!webResourceRequest.getUrl().toString().startsWith("https://") && !webResourceRequest.getUrl().toString().startsWith("http://") && !webResourceRequest.getUrl().toString().startsWith("quicksearch://")) {
                    return true;
                }
                HashMap<String, String> hashMap = new HashMap<>();
                // DNT is sent on every allowed navigation, as 1 when the do_not_track preference
                // is on and as 0 when it is off or never set.
                String str = "0";
                if (AppPreferences.getPreferences().getBoolean("do_not_track", false)) {
                    str = "1";
                }
                hashMap.put("DNT", str);
                // Loading here and then returning true keeps the WebView from also loading the
                // request itself, so the page is fetched once, with the header.
                webView.loadUrl(webResourceRequest.getUrl().toString(), hashMap);
                return true;
            }
            default -> {
                // Non-browser kinds keep the base class decision for every URL.
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        }
    }
}
