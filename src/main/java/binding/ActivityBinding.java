/*
 * Inflates the browser layout and resolves each view the browser uses into a final field, failing
 * fast when a required id is missing. The root itself is the CoordinatorLayout, and the other
 * views are searched beneath it by find. find throws with the missing id's resource name, so a
 * layout mismatch shows up at inflate time instead of later as a null.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quanoro.application.ui.CursorLayout;
import com.quanoro.lib.webengine.WebEngine;
import com.quanoro.tvsearch.R;

/** Binds classic_activity_browser, the layout of the classic browser's MainActivity. */
public final class ActivityBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextInputLayout searchInput;

  @NonNull
  public final TextInputEditText urlEdit;

  @NonNull
  public final ImageView securityIcon;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ImageView plusLogo;

  @NonNull
  public final TextView plusTxt;

  @NonNull
  public final View content;

  @NonNull
  public final CursorLayout cursorLayout;

  @NonNull
  public final WebEngine webView;

  private ActivityBinding(@NonNull View root) {
    // The cast requires the layout's root element to be a CoordinatorLayout; any other root type
    // throws ClassCastException here.
    mainLayout = (CoordinatorLayout) root;
    appbar = find(root, R.id.appbar);
    searchInput = find(root, R.id.search_input);
    urlEdit = find(root, R.id.url_edit);
    securityIcon = find(root, R.id.security_icon);
    progressIndicator = find(root, R.id.progress_indicator);
    navigationView = find(root, R.id.navigation_view);
    plusLogo = find(root, R.id.plus_logo);
    plusTxt = find(root, R.id.plus_txt);
    content = find(root, R.id.content);
    cursorLayout = find(root, R.id.cursor_layout);
    webView = find(root, R.id.webView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    // findChildViewById searches the children of root and their descendants, not root itself.
    View view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    return (T) view;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return mainLayout;
  }

  @NonNull
  public static ActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The tree is inflated without a parent and returned unattached, for the activity to pass to
    // setContentView.
    return new ActivityBinding(inflater.inflate(R.layout.classic_activity_browser, null, false));
  }
}
