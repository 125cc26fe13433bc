/*
 * Turns the activity_main_classic layout into one object of typed view references, so callers
 * reach each widget without their own lookups or casts. Callers either go through inflate, which
 * builds the tree and hands it on, or call bind directly on a tree they already hold. bind
 * resolves fifteen children by id in a fixed order and runs the private constructor only after
 * that. Every field is final and set once, so an instance stays tied to the tree bind was given
 * and never holds partial results.
 */
package com.quanoro.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.quanoro.application.R;
import com.quanoro.application.ui.CursorLayout;
import com.quanoro.lib.webengine.WebEngine;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBindings;

/**
 * The root of the bound tree must be a DrawerLayout. It is stored both as the private root and as
 * the public drawerLayout field, so both name one object.
 */
public final class ActivityMainClassicBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout appToolbar;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final CursorLayout cursorLayout;

  /**
   * Not looked up by id: bind fills it by casting the root view itself.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MaterialCardView incognitoIcon;

  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ShapeableImageView plusLogo;

  @NonNull
  public final ShapeableImageView plusNotActive;

  @NonNull
  public final LinearProgressIndicator progressHorizontal;

  @NonNull
  public final TextInputEditText searchUrlText;

  @NonNull
  public final ShapeableImageView secureBadge;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebEngine webView;

  private ActivityMainClassicBinding(@NonNull DrawerLayout rootView, @NonNull LinearLayout appToolbar,
      @NonNull AppBarLayout appbar, @NonNull BottomNavigationView bottomNavigation,
      @NonNull LinearLayout bottomSheet, @NonNull CursorLayout cursorLayout,
      @NonNull DrawerLayout drawerLayout, @NonNull MaterialCardView incognitoIcon,
      @NonNull CoordinatorLayout main, @NonNull NavigationView navigationView,
      @NonNull ShapeableImageView plusLogo, @NonNull ShapeableImageView plusNotActive,
      @NonNull LinearProgressIndicator progressHorizontal,
      @NonNull TextInputEditText searchUrlText, @NonNull ShapeableImageView secureBadge,
      @NonNull MaterialToolbar toolbar, @NonNull WebEngine webView) {
    this.rootView = rootView;
    this.appToolbar = appToolbar;
    this.appbar = appbar;
    this.bottomNavigation = bottomNavigation;
    this.bottomSheet = bottomSheet;
    this.cursorLayout = cursorLayout;
    this.drawerLayout = drawerLayout;
    this.incognitoIcon = incognitoIcon;
    this.main = main;
    this.navigationView = navigationView;
    this.plusLogo = plusLogo;
    this.plusNotActive = plusNotActive;
    this.progressHorizontal = progressHorizontal;
    this.searchUrlText = searchUrlText;
    this.secureBadge = secureBadge;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainClassicBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree. With no parent, the root's layout parameters are not taken from any
    // container and nothing is added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainClassicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching, because LayoutInflater returns the parent
    // instead of the new root when it attaches. The parent is still given so the root's layout
    // parameters come from it.
    View root = inflater.inflate(R.layout.activity_main_classic, parent, false);
    // Attaching needs a non-null parent. With attachToParent true and parent null, addView is
    // called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainClassicBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Assigning id before each lookup leaves it holding the view that failed. Lookups run top to
    // bottom and stop at the first miss, so if both appbar and toolbar were absent, the error
    // would name only appbar.
    missingId: {
      id = R.id.app_toolbar;
      // The casts trust the layout: a view that exists but has another class throws
      // ClassCastException here instead of the missing-view error.
      LinearLayout appToolbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (appToolbar == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      LinearLayout bottomSheet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.cursor_layout;
      CursorLayout cursorLayout = (CursorLayout) ViewBindings.findChildViewById(rootView, id);
      if (cursorLayout == null) {
        break missingId;
      }

      // The root is cast here, after cursor_layout is found. A root that is not a DrawerLayout
      // fails with ClassCastException before the later ids are checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.incognito_icon;
      MaterialCardView incognitoIcon = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (incognitoIcon == null) {
        break missingId;
      }

      id = R.id.main;
      CoordinatorLayout main = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.plus_logo;
      ShapeableImageView plusLogo = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (plusLogo == null) {
        break missingId;
      }

      id = R.id.plus_not_active;
      ShapeableImageView plusNotActive = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (plusNotActive == null) {
        break missingId;
      }

      id = R.id.progress_horizontal;
      LinearProgressIndicator progressHorizontal = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.search_url_text;
      TextInputEditText searchUrlText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (searchUrlText == null) {
        break missingId;
      }

      id = R.id.secure_badge;
      ShapeableImageView secureBadge = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (secureBadge == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebEngine webView = (WebEngine) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The root is cast again for the rootView
      // field.
      return new ActivityMainClassicBinding((DrawerLayout) rootView, appToolbar, appbar,
          bottomNavigation, bottomSheet, cursorLayout, drawerLayout, incognitoIcon, main,
          navigationView, plusLogo, plusNotActive, progressHorizontal, searchUrlText, secureBadge,
          toolbar, webView);
    }
    // Turns the numeric id back into its resource name, of the form package:id/entry, such as
    // com.quanoro.application:id/webView, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
