package app.browser.ui;

import android.content.Intent;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quanoro.application.activity.AboutActivity;
import com.quanoro.application.activity.MainActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.tvsearch.R;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import binding.ActivityBinding;
import kotlin.jvm.internal.Intrinsics;
import edit.PathUtils;
import prefs.AppPreferences;
import strings.TextPrefixes;

public final class UrlEditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public UrlEditorActionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // Enter key (66) or the IME search action (3)
        if ((keyEvent != null && keyEvent.getKeyCode() == 66) || i == 3) {
            ActivityBinding activityBinding = mainActivity.binding;
            if (activityBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            Editable text = activityBinding.urlEdit.getText();
            Intrinsics.checkNotNull(text);
            if (!TextPrefixes.textStartsWith(text, "http:")) {
                ActivityBinding activityBinding2 = mainActivity.binding;
                if (activityBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable text2 = activityBinding2.urlEdit.getText();
                Intrinsics.checkNotNull(text2);
                if (!TextPrefixes.textStartsWith(text2, "https:")) {
                    ActivityBinding activityBinding3 = mainActivity.binding;
                    if (activityBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Editable text3 = activityBinding3.urlEdit.getText();
                    Intrinsics.checkNotNull(text3);
                    if (!TextPrefixes.textStartsWith(text3, "www.")) {
                        ActivityBinding activityBinding4 = mainActivity.binding;
                        if (activityBinding4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        if (!PathUtils.textMatches(activityBinding4.urlEdit, ".com")) {
                            ActivityBinding activityBinding5 = mainActivity.binding;
                            if (activityBinding5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            if (!PathUtils.textMatches(activityBinding5.urlEdit, ".net")) {
                                ActivityBinding activityBinding6 = mainActivity.binding;
                                if (activityBinding6 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                if (!PathUtils.textMatches(activityBinding6.urlEdit, ".org")) {
                                    ActivityBinding activityBinding7 = mainActivity.binding;
                                    if (activityBinding7 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    if (!PathUtils.textMatches(activityBinding7.urlEdit, ".co")) {
                                        ActivityBinding activityBinding8 = mainActivity.binding;
                                        if (activityBinding8 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                        if (!PathUtils.textMatches(activityBinding8.urlEdit, ".us")) {
                                            ActivityBinding activityBinding9 = mainActivity.binding;
                                            if (activityBinding9 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            if (!PathUtils.textMatches(activityBinding9.urlEdit, ".gov")) {
                                                ActivityBinding activityBinding10 = mainActivity.binding;
                                                if (activityBinding10 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                                if (!PathUtils.textMatches(activityBinding10.urlEdit, ".edu")) {
                                                    ActivityBinding activityBinding11 = mainActivity.binding;
                                                    if (activityBinding11 == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        throw null;
                                                    }
                                                    if (!PathUtils.textMatches(activityBinding11.urlEdit, ".info")) {
                                                        ActivityBinding activityBinding12 = mainActivity.binding;
                                                        if (activityBinding12 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                        if (!PathUtils.textMatches(activityBinding12.urlEdit, "quicksearch:start")) {
                                                            ActivityBinding activityBinding13 = mainActivity.binding;
                                                            if (activityBinding13 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                throw null;
                                                            }
                                                            if (!PathUtils.textMatches(activityBinding13.urlEdit, "quicksearch://start")) {
                                                                ActivityBinding activityBinding14 = mainActivity.binding;
                                                                if (activityBinding14 == null) {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                    throw null;
                                                                }
                                                                if (!PathUtils.textMatches(activityBinding14.urlEdit, "quicksearch:flags")) {
                                                                    ActivityBinding activityBinding15 = mainActivity.binding;
                                                                    if (activityBinding15 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    if (PathUtils.textMatches(activityBinding15.urlEdit, "quicksearch://flags")) {
                                                                        return false;
                                                                    }
                                                                    ActivityBinding activityBinding16 = mainActivity.binding;
                                                                    if (activityBinding16 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    if (!PathUtils.textMatches(activityBinding16.urlEdit, "quicksearch:settings")) {
                                                                        ActivityBinding activityBinding17 = mainActivity.binding;
                                                                        if (activityBinding17 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        if (!PathUtils.textMatches(activityBinding17.urlEdit, "quicksearch://settings")) {
                                                                            ActivityBinding activityBinding18 = mainActivity.binding;
                                                                            if (activityBinding18 == null) {
                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                throw null;
                                                                            }
                                                                            if (!PathUtils.textMatches(activityBinding18.urlEdit, "quicksearch:about")) {
                                                                                ActivityBinding activityBinding19 = mainActivity.binding;
                                                                                if (activityBinding19 == null) {
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                    throw null;
                                                                                }
                                                                                if (!PathUtils.textMatches(activityBinding19.urlEdit, "quicksearch://about")) {
                                                                                    ActivityBinding activityBinding20 = mainActivity.binding;
                                                                                    if (activityBinding20 == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                        throw null;
                                                                                    }
                                                                                    if (!PathUtils.textMatches(activityBinding20.urlEdit, "quicksearch:version")) {
                                                                                        ActivityBinding activityBinding21 = mainActivity.binding;
                                                                                        if (activityBinding21 == null) {
                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                            throw null;
                                                                                        }
                                                                                        if (!PathUtils.textMatches(activityBinding21.urlEdit, "quicksearch://version")) {
                                                                                            ActivityBinding activityBinding22 = mainActivity.binding;
                                                                                            if (activityBinding22 == null) {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                throw null;
                                                                                            }
                                                                                            if (!PathUtils.textMatches(activityBinding22.urlEdit, "quicksearch:licenses")) {
                                                                                                ActivityBinding activityBinding23 = mainActivity.binding;
                                                                                                if (activityBinding23 == null) {
                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                if (!PathUtils.textMatches(activityBinding23.urlEdit, "quicksearch://licenses")) {
                                                                                                    ActivityBinding activityBinding24 = mainActivity.binding;
                                                                                                    if (activityBinding24 == null) {
                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                        throw null;
                                                                                                    }
                                                                                                    if (!PathUtils.textMatches(activityBinding24.urlEdit, "quicksearch:license")) {
                                                                                                        ActivityBinding activityBinding25 = mainActivity.binding;
                                                                                                        if (activityBinding25 == null) {
                                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                            throw null;
                                                                                                        }
                                                                                                        if (!PathUtils.textMatches(activityBinding25.urlEdit, "quicksearch://license")) {
                                                                                                            ActivityBinding activityBinding26 = mainActivity.binding;
                                                                                                            if (activityBinding26 == null) {
                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                                throw null;
                                                                                                            }
                                                                                                            String str = AppPreferences.getString("sengine_search", "https://google.com/search?q=");
                                                                                                            str = str + activityBinding26.urlEdit.getText();
                                                                                                            activityBinding26.webView.loadUrl(str);
                                                                                                            return false;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            Intent intent = new Intent(mainActivity.activity, OssLicensesMenuActivity.class);
                                                                                            mainActivity.startActivity(intent);
                                                                                            OssLicensesMenuActivity.O = mainActivity.getString(R.string.settings_licenses);
                                                                                            return false;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                            Intent intent2 = new Intent(mainActivity.activity, AboutActivity.class);
                                                                            mainActivity.startActivity(intent2);
                                                                            return false;
                                                                        }
                                                                    }
                                                                    Intent intent3 = new Intent(mainActivity.activity, SettingsActivity.class);
                                                                    mainActivity.startActivity(intent3);
                                                                    return false;
                                                                }
                                                                return false;
                                                            }
                                                        }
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
            ActivityBinding activityBinding28 = mainActivity.binding;
            if (activityBinding28 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activityBinding28.webView.loadUrl(String.valueOf(activityBinding28.urlEdit.getText()));
        }
        return false;
    }
}
