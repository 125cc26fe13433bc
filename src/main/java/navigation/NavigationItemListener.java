/*
 * Handles taps in the browser's side navigation for its main activity. Each menu id drives the web
 * view (back, forward, home, reload), toggles the search bar and moves focus and the keyboard to
 * match, opens a side sheet or another activity, restarts the task or asks to quit. The owner is
 * cast to MainActivity on every selection whatever kind holds, and the returned flag tells the
 * navigation view whether the id was known.
 */
package navigation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import binding.ActivityBinding;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.sidesheet.SideSheetDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.MainActivity;
import com.quanoro.application.activity.PlusActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.tvsearch.R;

import kotlin.jvm.internal.Intrinsics;
import prefs.AppPreferences;

/** Items of the browser's side navigation; kind 3 serves MainActivity (the owner). */
public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final int kind;
    /**
     * Held as Object and cast to MainActivity on each selection, so any other type fails with
     * ClassCastException before the item is looked at.
     */
    public final Object owner;

    public NavigationItemListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
        MainActivity mainActivity = (MainActivity) owner;
        int i = MainActivity.DEFAULT_FLAG;

        // A null owner or item fails here with an exception, before the width is applied.
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(item, "item");
        // The navigation width is applied for every selected item, including ones that end up
        // unhandled.
        mainActivity.applyNavigationWidth();

        // Starts true and only the final else clears it, so every matched id returns true.
        boolean handled = true;

        if (item.getItemId() == R.id.action_back) {
            // binding is a late-set property of the activity; a tap before it is set ends in the
            // uninitialized-property exception instead of a web view call.
            ActivityBinding activityBinding = mainActivity.binding;
            if (activityBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                // throw null is reached only if throwUninitialized returns, and then it raises
                // NullPointerException. The binding is re-read and checked before each use.
                throw null;
            }
            // canGoBack asks the web view's own history, so pages visited inside it are stepped
            // back one at a time before back can finish the activity.
            if (activityBinding.webView.canGoBack()) {
                ActivityBinding activityBinding2 = mainActivity.binding;
                if (activityBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityBinding2.webView.goBack();
            } else {
                // With no back history, back closes the activity instead.
                mainActivity.finish();
            }
        } else if (item.getItemId() == R.id.action_forward) {
            // Forward history exists only after back has stepped the web view back.
            ActivityBinding activityBinding3 = mainActivity.binding;
            if (activityBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // With no forward history, nothing happens, but the item still counts as handled.
            if (activityBinding3.webView.canGoForward()) {
                ActivityBinding activityBinding4 = mainActivity.binding;
                if (activityBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityBinding4.webView.goForward();
            }
        } else if (item.getItemId() == R.id.action_home) {
            ActivityBinding activityBinding5 = mainActivity.binding;
            if (activityBinding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The home URL comes from the sengine_home preference, with a fixed default.
            String homeUrl = AppPreferences.getString("sengine_home", "https://google.com");
            // loadUrl opens home in the same web view, so the page left behind stays in its back
            // history and back returns to it.
            activityBinding5.webView.loadUrl(homeUrl);
        } else if (item.getItemId() == R.id.action_refresh) {
            ActivityBinding activityBinding6 = mainActivity.binding;
            if (activityBinding6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // reload fetches the current page again in place, adding no history entry.
            activityBinding6.webView.reload();
        } else {
            // The sheets and intents below take the activity field as their context, while
            // startActivity and finishAffinity are called on mainActivity itself.
            MainActivity activity = mainActivity.activity;
            if (item.getItemId() == R.id.action_qr) {
                // A new side sheet is built on each tap, so its code always encodes the page
                // showing at that moment.
                SideSheetDialog dialog = new SideSheetDialog(activity);
                dialog.setContentView(R.layout.side_share_qr_code);
                ActivityBinding activityBinding7 = mainActivity.binding;
                if (activityBinding7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // getUrl is null before any page has loaded. The null case passes an empty string,
                // which the encoder rejects with IllegalArgumentException, so the sheet then opens
                // without a code.
                String url = activityBinding7.webView.getUrl();
                try {
                    // Asked for 500 by 500, the encoder scales the modules up to fill that square,
                    // the same size as the bitmap below, so each matrix cell maps to one pixel.
                    BitMatrix matrix = new QRCodeWriter().encode(url == null ? "" : url, BarcodeFormat.QR_CODE, 500, 500);
                    // RGB_565 stores no alpha, which a black-and-white code does not need, and
                    // uses two bytes per pixel against four for ARGB_8888.
                    Bitmap qrBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.RGB_565);
                    Intrinsics.checkNotNullExpressionValue(qrBitmap, "createBitmap(...)");
                    // The loops read a fixed 500x500 area. The matrix must therefore have
                    // rowSize of at least 16 ints (16*32 = 512 >= 500) and at least 500 rows.
                    for (int x = 0; x < 500; x++) {
                        // 500 by 500 means 250000 single setPixel calls for each sheet shown.
                        for (int y = 0; y < 500; y++) {
                            boolean dark;
                            // Each row of the matrix spans rowSize ints, 32 columns per int,
                            // and the column picks the bit inside its int. For example, x=37,
                            // y=2 reads bit 5 of bits[1 + 2*rowSize].
                            if (matrix.get(x, y)) {
                                dark = true;
                            } else {
                                dark = false;
                            }
                            // Pixel colours are ARGB ints: dark modules are opaque black
                            // (0xFF000000) and light ones are white (0xFFFFFFFF).
                            qrBitmap.setPixel(x, y, dark ? Color.BLACK : Color.WHITE);
                        }
                    }
                    // findViewById returns null when the sheet's layout has no qr_value view, and
                    // then the bitmap is simply not set.
                    AppCompatImageView imageView = (ShapeableImageView) dialog.findViewById(R.id.qr_value);
                    if (imageView != null) {
                        imageView.setImageBitmap(qrBitmap);
                    }
                } catch (WriterException | IllegalArgumentException e) {
                    // If encoding fails, only the stack trace is printed, and the dialog below
                    // is still shown without an image.
                    e.printStackTrace();
                }
                dialog.show();
            } else if (item.getItemId() == R.id.action_search) {
                ActivityBinding activityBinding8 = mainActivity.binding;
                if (activityBinding8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Any state other than VISIBLE, including INVISIBLE, counts as hidden and is made
                // visible.
                View appbar = activityBinding8.appbar;
                Intrinsics.checkNotNullExpressionValue(appbar, "appbar");
                // Visibility 0 is VISIBLE and 8 is GONE, so this toggles the search bar.
                if (appbar.getVisibility() == View.VISIBLE) {
                    ActivityBinding activityBinding9 = mainActivity.binding;
                    if (activityBinding9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding9.appbar.setVisibility(View.GONE);
                } else {
                    ActivityBinding activityBinding10 = mainActivity.binding;
                    if (activityBinding10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding10.appbar.setVisibility(View.VISIBLE);
                }
                ActivityBinding activityBinding11 = mainActivity.binding;
                if (activityBinding11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                View appbarAfter = activityBinding11.appbar;
                Intrinsics.checkNotNullExpressionValue(appbarAfter, "appbar");
                // Visibility is read again after the toggle to decide which way focus moves.
                if (appbarAfter.getVisibility() == View.VISIBLE) {
                    ActivityBinding activityBinding12 = mainActivity.binding;
                    if (activityBinding12 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Showing the bar takes the page out of the way: content and web view drop
                    // focus and become unfocusable, so those two views are no longer focus targets
                    // while the bar is open.
                    activityBinding12.content.clearFocus();
                    ActivityBinding activityBinding13 = mainActivity.binding;
                    if (activityBinding13 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding13.webView.clearFocus();
                    ActivityBinding activityBinding14 = mainActivity.binding;
                    if (activityBinding14 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Focus is cleared before the views become unfocusable, and the new
                    // targets become focusable before they request focus.
                    activityBinding14.content.setFocusable(false);
                    ActivityBinding activityBinding15 = mainActivity.binding;
                    if (activityBinding15 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding15.webView.setFocusable(false);
                    ActivityBinding activityBinding16 = mainActivity.binding;
                    if (activityBinding16 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // requestFocus does nothing on a view that is not focusable, which is why the
                    // bar and its input are made focusable first.
                    activityBinding16.appbar.setFocusable(true);
                    ActivityBinding activityBinding17 = mainActivity.binding;
                    if (activityBinding17 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding17.searchInput.setFocusable(true);
                    ActivityBinding activityBinding18 = mainActivity.binding;
                    if (activityBinding18 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding18.appbar.requestFocus();
                    ActivityBinding activityBinding19 = mainActivity.binding;
                    if (activityBinding19 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The search input requests focus last, so it ends up holding focus, and
                    // the keyboard is shown for whatever view has focus.
                    activityBinding19.searchInput.requestFocus();
                    // getCurrentFocus is null when neither request took; then no keyboard is asked
                    // for.
                    View currentFocus = mainActivity.getCurrentFocus();
                    if (currentFocus != null) {
                        // The service is looked up by name and checked by type, so a null or
                        // unexpected service just skips the keyboard.
                        Object systemService = mainActivity.getSystemService("input_method");
                        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                        if (inputMethodManager != null) {
                            inputMethodManager.showSoftInput(currentFocus, 0);
                        }
                    }
                } else {
                    ActivityBinding activityBinding20 = mainActivity.binding;
                    if (activityBinding20 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Hiding reverses the showing branch: input and bar drop focus and become
                    // unfocusable, content and web view become focusable again, and no keyboard
                    // call is made.
                    activityBinding20.searchInput.clearFocus();
                    ActivityBinding activityBinding21 = mainActivity.binding;
                    if (activityBinding21 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding21.appbar.clearFocus();
                    ActivityBinding activityBinding22 = mainActivity.binding;
                    if (activityBinding22 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding22.searchInput.setFocusable(false);
                    ActivityBinding activityBinding23 = mainActivity.binding;
                    if (activityBinding23 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding23.appbar.setFocusable(false);
                    ActivityBinding activityBinding24 = mainActivity.binding;
                    if (activityBinding24 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding24.content.setFocusable(true);
                    ActivityBinding activityBinding25 = mainActivity.binding;
                    if (activityBinding25 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityBinding25.webView.setFocusable(true);
                    ActivityBinding activityBinding26 = mainActivity.binding;
                    if (activityBinding26 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Content is asked first, then the web view; if the web view's request fails,
                    // focus stays on content.
                    activityBinding26.content.requestFocus();
                    ActivityBinding activityBinding27 = mainActivity.binding;
                    if (activityBinding27 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The web view requests focus last, so it ends up holding focus when the
                    // search bar is hidden.
                    activityBinding27.webView.requestFocus();
                }
            } else if (item.getItemId() == R.id.action_install_mobile) {
                // A fresh side sheet shows the install layout as it is; nothing from the page is
                // filled into it.
                SideSheetDialog installDialog = new SideSheetDialog(activity);
                installDialog.setContentView(R.layout.side_install_mobile);
                installDialog.show();
            } else if (item.getItemId() == R.id.action_buy) {
                // Started on top of this activity without flags, so the browser and its page
                // remain underneath.
                Intent intent = new Intent(activity, (Class<?>) PlusActivity.class);
                mainActivity.startActivity(intent);
            } else if (item.getItemId() == R.id.action_settings) {
                Intent intent2 = new Intent(activity, SettingsActivity.class);
                mainActivity.startActivity(intent2);
            } else if (item.getItemId() == R.id.nav_apps) {
                // A VIEW intent on a web address lets the system choose which installed app opens
                // it.
                Intent intent4 = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                mainActivity.startActivity(intent4);
            } else if (item.getItemId() == R.id.action_restart_app) {
                // The launcher is started before finishAffinity, so the new start is issued
                // before this task's activities close.
                Intent intentAddFlags2 = new Intent(activity, LauncherActivity.class).addFlags(1409286144);
                mainActivity.startActivity(intentAddFlags2);
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity.
                mainActivity.finishAffinity();
            } else if (item.getItemId() == R.id.action_quit) {
                // Quit closes nothing itself; the activity's exit dialog decides.
                mainActivity.showExitDialog();
            } else {
                // Unmatched ids leave handled false, and the method returns false.
                handled = false;
            }
        }

        return handled;
    }
}
