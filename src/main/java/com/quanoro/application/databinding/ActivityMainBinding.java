/*
 * Holds typed references to the eleven views of the activity_main layout, all under a
 * CoordinatorLayout root. Callers either inflate the layout or pass an existing root to bind, and
 * both paths end in bind. bind looks up each view by ID in a fixed order and builds the holder
 * only when every view is found. The first absent ID stops the lookup and is reported by resource
 * name in a NullPointerException, so an instance always has every field filled.
 */
package com.quanoro.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanoro.application.R;
import com.quanoro.application.ui.CursorLayout;
import com.quanoro.lib.webengine.WebEngine;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is typed as CoordinatorLayout because bind
   * casts the root to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialTextView appName;

  @NonNull
  public final LinearLayout appToolbar;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final CursorLayout cursorLayout;

  @NonNull
  public final MaterialTextView plusTxt;

  @NonNull
  public final LinearProgressIndicator progressHorizontal;

  @NonNull
  public final TextInputEditText searchUrlText;

  @NonNull
  public final ShapeableImageView secureBadge;

  @NonNull
  public final WebEngine webView;

  /**
   * Private, so bind is the only way to build an instance; values are stored as given, because
   * bind has already rejected any null lookup.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull MaterialTextView appName,
      @NonNull LinearLayout appToolbar, @NonNull AppBarLayout appbar,
      @NonNull BottomNavigationView bottomNav, @NonNull ConstraintLayout bottomSheet,
      @NonNull CursorLayout cursorLayout, @NonNull MaterialTextView plusTxt,
      @NonNull LinearProgressIndicator progressHorizontal,
      @NonNull TextInputEditText searchUrlText, @NonNull ShapeableImageView secureBadge,
      @NonNull WebEngine webView) {
    this.rootView = rootView;
    this.appName = appName;
    this.appToolbar = appToolbar;
    this.appbar = appbar;
    this.bottomNav = bottomNav;
    this.bottomSheet = bottomSheet;
    this.cursorLayout = cursorLayout;
    this.plusTxt = plusTxt;
    this.progressHorizontal = progressHorizontal;
    this.searchUrlText = searchUrlText;
    this.secureBadge = secureBadge;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Giving parent lets the inflater derive layout params for the root even when not attaching; if
   * attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed and attaching is done by hand below, because inflate with true would
    // return parent rather than the layout root that bind casts.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID that was not found.
    int id;
    missingId: {
      // Lookups run in this order, so if both app_name and webView are absent, only app_name is
      // named in the error.
      id = R.id.app_name;
      MaterialTextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.app_toolbar;
      LinearLayout appToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bottom_nav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.cursor_layout;
      CursorLayout cursorLayout = ViewBindings.findChildViewById(rootView, id);
      if (cursorLayout == null) {
        break missingId;
      }

      id = R.id.plus_txt;
      MaterialTextView plusTxt = ViewBindings.findChildViewById(rootView, id);
      if (plusTxt == null) {
        break missingId;
      }

      id = R.id.progress_horizontal;
      LinearProgressIndicator progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.search_url_text;
      TextInputEditText searchUrlText = ViewBindings.findChildViewById(rootView, id);
      if (searchUrlText == null) {
        break missingId;
      }

      id = R.id.secure_badge;
      ShapeableImageView secureBadge = ViewBindings.findChildViewById(rootView, id);
      if (secureBadge == null) {
        break missingId;
      }

      id = R.id.webView;
      WebEngine webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CoordinatorLayout, even when all
      // eleven views were found.
      return new ActivityMainBinding((CoordinatorLayout) rootView, appName, appToolbar, appbar,
          bottomNav, bottomSheet, cursorLayout, plusTxt, progressHorizontal, searchUrlText,
          secureBadge, webView);
    }
    // Only reached by a break; getResourceName turns the integer ID into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
