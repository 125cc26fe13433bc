package app.browser.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quanoro.application.activity.AboutActivity;
import com.quanoro.application.activity.MainActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.tvsearch.R;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import binding.ActivityBinding;
import kotlin.jvm.internal.Intrinsics;
import prefs.AppPreferences;

/**
 * Bound to one MainActivity for its whole life: text is read from that activity's urlEdit and
 * pages load into its webView.
 */
public final class UrlEditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public UrlEditorActionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * The checks run in a fixed order and the first match wins: address-like input is tested
     * first, then the quicksearch keywords, and the search fallback comes last.
     */
    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        MainActivity mainActivity = this.activity;
        // Kotlin-style guard on the captured activity; a null activity throws before any text is
        // read.
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // Enter key (66) or the IME search action (3)
        if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A null keyEvent with any other action id, such as IME_ACTION_DONE or IME_ACTION_GO,
            // skips everything and returns false, so those actions neither load nor search.
            ActivityBinding activityBinding = mainActivity.binding;
            // The binding is read afresh before each use;
            // throwUninitializedPropertyAccessException always throws, so the throw null that
            // follows only marks the end of the branch.
            if (activityBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            Editable text = activityBinding.urlEdit.getText();
            // checkNotNull throws if the editor returns null text; the later tests use
            // String.valueOf, which would turn null into the word null instead of throwing.
            Intrinsics.checkNotNull(text);
            // Text starting with http: skips every nested test and drops to the final load, which
            // leaves it unchanged because it already has a scheme.
            if (!text.toString().startsWith("http:")) {
                ActivityBinding activityBinding2 = mainActivity.binding;
                if (activityBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable text2 = activityBinding2.urlEdit.getText();
                Intrinsics.checkNotNull(text2);
                // https: is handled in the same way as http:, so a typed https address is loaded
                // exactly as written.
                if (!text2.toString().startsWith("https:")) {
                    ActivityBinding activityBinding3 = mainActivity.binding;
                    if (activityBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Editable text3 = activityBinding3.urlEdit.getText();
                    Intrinsics.checkNotNull(text3);
                    if (!text3.toString().startsWith("www.")) {
                        ActivityBinding activityBinding4 = mainActivity.binding;
                        if (activityBinding4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // From here on the tests are substring matches anywhere in the text, not
                        // suffix checks, so both abc.com/path and any query that contains .com are
                        // loaded as addresses.
                        if (!String.valueOf(activityBinding4.urlEdit.getText()).contains(".com")) {
                            ActivityBinding activityBinding5 = mainActivity.binding;
                            if (activityBinding5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            if (!String.valueOf(activityBinding5.urlEdit.getText()).contains(".net")) {
                                ActivityBinding activityBinding6 = mainActivity.binding;
                                if (activityBinding6 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                if (!String.valueOf(activityBinding6.urlEdit.getText()).contains(".org")) {
                                    ActivityBinding activityBinding7 = mainActivity.binding;
                                    if (activityBinding7 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    // Text reaching this test has already failed the .com check,
                                    // so .co here matches forms such as a .co.uk name or any other
                                    // text that contains .co.
                                    if (!String.valueOf(activityBinding7.urlEdit.getText()).contains(".co")) {
                                        ActivityBinding activityBinding8 = mainActivity.binding;
                                        if (activityBinding8 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                        if (!String.valueOf(activityBinding8.urlEdit.getText()).contains(".us")) {
                                            ActivityBinding activityBinding9 = mainActivity.binding;
                                            if (activityBinding9 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            if (!String.valueOf(activityBinding9.urlEdit.getText()).contains(".gov")) {
                                                ActivityBinding activityBinding10 = mainActivity.binding;
                                                if (activityBinding10 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                                if (!String.valueOf(activityBinding10.urlEdit.getText()).contains(".edu")) {
                                                    ActivityBinding activityBinding11 = mainActivity.binding;
                                                    if (activityBinding11 == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        throw null;
                                                    }
                                                    if (!String.valueOf(activityBinding11.urlEdit.getText()).contains(".info")) {
                                                        ActivityBinding activityBinding12 = mainActivity.binding;
                                                        if (activityBinding12 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                        // Each keyword is accepted with or without the two
                                                        // slashes, and as a substring, so either start form,
                                                        // even inside longer text, opens the home page
                                                        // below.
                                                        if (!String.valueOf(activityBinding12.urlEdit.getText()).contains("quicksearch:start")) {
                                                            ActivityBinding activityBinding13 = mainActivity.binding;
                                                            if (activityBinding13 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                throw null;
                                                            }
                                                            if (!String.valueOf(activityBinding13.urlEdit.getText()).contains("quicksearch://start")) {
                                                                ActivityBinding activityBinding14 = mainActivity.binding;
                                                                if (activityBinding14 == null) {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                    throw null;
                                                                }
                                                                // Both flags forms return false without loading a
                                                                // page or opening a screen: the slashed form returns
                                                                // just below, and the colon-only form returns at the
                                                                // end of this block.
                                                                if (!String.valueOf(activityBinding14.urlEdit.getText()).contains("quicksearch:flags")) {
                                                                    ActivityBinding activityBinding15 = mainActivity.binding;
                                                                    if (activityBinding15 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    if (String.valueOf(activityBinding15.urlEdit.getText()).contains("quicksearch://flags")) {
                                                                        return false;
                                                                    }
                                                                    ActivityBinding activityBinding16 = mainActivity.binding;
                                                                    if (activityBinding16 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    // Either settings form skips the remaining keyword
                                                                    // tests and starts SettingsActivity below.
                                                                    if (!String.valueOf(activityBinding16.urlEdit.getText()).contains("quicksearch:settings")) {
                                                                        ActivityBinding activityBinding17 = mainActivity.binding;
                                                                        if (activityBinding17 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        if (!String.valueOf(activityBinding17.urlEdit.getText()).contains("quicksearch://settings")) {
                                                                            ActivityBinding activityBinding18 = mainActivity.binding;
                                                                            if (activityBinding18 == null) {
                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                throw null;
                                                                            }
                                                                            // The about and version keywords share one target:
                                                                            // all four forms end at the AboutActivity launch.
                                                                            if (!String.valueOf(activityBinding18.urlEdit.getText()).contains("quicksearch:about")) {
                                                                                ActivityBinding activityBinding19 = mainActivity.binding;
                                                                                if (activityBinding19 == null) {
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                    throw null;
                                                                                }
                                                                                if (!String.valueOf(activityBinding19.urlEdit.getText()).contains("quicksearch://about")) {
                                                                                    ActivityBinding activityBinding20 = mainActivity.binding;
                                                                                    if (activityBinding20 == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                        throw null;
                                                                                    }
                                                                                    if (!String.valueOf(activityBinding20.urlEdit.getText()).contains("quicksearch:version")) {
                                                                                        ActivityBinding activityBinding21 = mainActivity.binding;
                                                                                        if (activityBinding21 == null) {
                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                            throw null;
                                                                                        }
                                                                                        if (!String.valueOf(activityBinding21.urlEdit.getText()).contains("quicksearch://version")) {
                                                                                            ActivityBinding activityBinding22 = mainActivity.binding;
                                                                                            if (activityBinding22 == null) {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                throw null;
                                                                                            }
                                                                                            // quicksearch:license is a substring of
                                                                                            // quicksearch:licenses, so text with licenses also
                                                                                            // matches the shorter test; all four forms reach the
                                                                                            // licenses screen.
                                                                                            if (!String.valueOf(activityBinding22.urlEdit.getText()).contains("quicksearch:licenses")) {
                                                                                                ActivityBinding activityBinding23 = mainActivity.binding;
                                                                                                if (activityBinding23 == null) {
                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                if (!String.valueOf(activityBinding23.urlEdit.getText()).contains("quicksearch://licenses")) {
                                                                                                    ActivityBinding activityBinding24 = mainActivity.binding;
                                                                                                    if (activityBinding24 == null) {
                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                        throw null;
                                                                                                    }
                                                                                                    if (!String.valueOf(activityBinding24.urlEdit.getText()).contains("quicksearch:license")) {
                                                                                                        ActivityBinding activityBinding25 = mainActivity.binding;
                                                                                                        if (activityBinding25 == null) {
                                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                            throw null;
                                                                                                        }
                                                                                                        if (!String.valueOf(activityBinding25.urlEdit.getText()).contains("quicksearch://license")) {
                                                                                                            ActivityBinding activityBinding26 = mainActivity.binding;
                                                                                                            if (activityBinding26 == null) {
                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                                throw null;
                                                                                                            }
                                                                                                            // The sengine_search preference holds a URL prefix,
                                                                                                            // and the whole typed text is percent-encoded with
                                                                                                            // Uri.encode and appended; cats and dogs becomes the
                                                                                                            // suffix cats%20and%20dogs. A built-in prefix is
                                                                                                            // used when the preference is unset.
                                                                                                            String str = AppPreferences.getString("sengine_search", "https://google.com/search?q=");
                                                                                                            str = str + Uri.encode(String.valueOf(activityBinding26.urlEdit.getText()));
                                                                                                            // The text stays in the address bar; only the
                                                                                                            // WebView is sent to the search results.
                                                                                                            activityBinding26.webView.loadUrl(str);
                                                                                                            return false;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            // Opens the open-source licenses list; its title is
                                                                                            // set through a static call on the activity class
                                                                                            // rather than through the intent.
                                                                                            Intent intent = new Intent(mainActivity.activity, OssLicensesMenuActivity.class);
                                                                                            mainActivity.startActivity(intent);
                                                                                            OssLicensesMenuActivity.setActivityTitle(mainActivity.getString(R.string.settings_licenses));
                                                                                            return false;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                            // Reached for any of the four about or version
                                                                            // forms; the About screen opens and the typed text
                                                                            // stays in the bar.
                                                                            Intent aboutIntent = new Intent(mainActivity.activity, AboutActivity.class);
                                                                            mainActivity.startActivity(aboutIntent);
                                                                            return false;
                                                                        }
                                                                    }
                                                                    // Reached for either settings form.
                                                                    Intent settingsIntent = new Intent(mainActivity.activity, SettingsActivity.class);
                                                                    mainActivity.startActivity(settingsIntent);
                                                                    return false;
                                                                }
                                                                // Reached when the text contains quicksearch:flags;
                                                                // like the slashed form, it returns without doing
                                                                // anything.
                                                                return false;
                                                            }
                                                        }
                                                        // Reached for either start form; this loads the
                                                        // sengine_home preference, or a built-in home URL
                                                        // when that preference is unset.
                                                        ActivityBinding activityBinding27 = mainActivity.binding;
                                                        if (activityBinding27 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                        String str = AppPreferences.getString("sengine_home", "https://google.com");
                                                        activityBinding27.webView.loadUrl(str);
                                                        return false;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Address path: reached when any of the prefix or suffix tests above matched.
            ActivityBinding activityBinding28 = mainActivity.binding;
            if (activityBinding28 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            String url = String.valueOf(activityBinding28.urlEdit.getText());
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                url = "https://" + url;
            }
            activityBinding28.webView.loadUrl(url);
        }
        // Also returned when neither Enter nor the search action fired; returning false reports
        // the action as not consumed, so the editor's default handling still runs.
        return false;
    }
}
