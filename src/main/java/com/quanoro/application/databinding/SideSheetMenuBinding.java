/*
 * Holds the views of the side_sheet_menu layout, all under a CoordinatorLayout root: eight action
 * card views (back, forward, home, qr, quit, refresh, search, settings), four LinearLayouts named
 * area1 to area4, and a NavigationView. Inflating goes through bind, which checks the thirteen IDs
 * one after another and only then calls the private constructor. As a result, every public field
 * of an instance refers to a found view. The first ID that cannot be found ends the checks and is
 * reported by resource name in a NullPointerException.
 */
package com.quanoro.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanoro.application.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;

public final class SideSheetMenuBinding implements ViewBinding {
  /**
   * Private so that callers reach the root only through getRoot; typed as CoordinatorLayout to
   * match the cast in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView actionBack;

  @NonNull
  public final MaterialCardView actionForward;

  @NonNull
  public final MaterialCardView actionHome;

  @NonNull
  public final MaterialCardView actionQr;

  @NonNull
  public final MaterialCardView actionQuit;

  @NonNull
  public final MaterialCardView actionRefresh;

  @NonNull
  public final MaterialCardView actionSearch;

  @NonNull
  public final MaterialCardView actionSettings;

  @NonNull
  public final LinearLayout area1;

  @NonNull
  public final LinearLayout area2;

  @NonNull
  public final LinearLayout area3;

  @NonNull
  public final LinearLayout area4;

  @NonNull
  public final NavigationView navigation;

  /**
   * Takes the root plus thirteen views in the same order bind finds them, and assigns them without
   * checks; bind is the only caller and passes only views it found.
   */
  private SideSheetMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView actionBack, @NonNull MaterialCardView actionForward,
      @NonNull MaterialCardView actionHome, @NonNull MaterialCardView actionQr,
      @NonNull MaterialCardView actionQuit, @NonNull MaterialCardView actionRefresh,
      @NonNull MaterialCardView actionSearch, @NonNull MaterialCardView actionSettings,
      @NonNull LinearLayout area1, @NonNull LinearLayout area2, @NonNull LinearLayout area3,
      @NonNull LinearLayout area4, @NonNull NavigationView navigation) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionForward = actionForward;
    this.actionHome = actionHome;
    this.actionQr = actionQr;
    this.actionQuit = actionQuit;
    this.actionRefresh = actionRefresh;
    this.actionSearch = actionSearch;
    this.actionSettings = actionSettings;
    this.area1 = area1;
    this.area2 = area2;
    this.area3 = area3;
    this.area4 = area4;
    this.navigation = navigation;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates unattached with no parent, so the root has no layout params derived from a container.
   */
  @NonNull
  public static SideSheetMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root; passing true would make inflate
    // return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.side_sheet_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideSheetMenuBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so a break leaves the failing one behind
    // for the message.
    int id;
    // Every null check exits this block with break; only a full run of thirteen successful lookups
    // reaches the return.
    missingId: {
      // Lookups follow this order: actions first, then the areas, then navigation. If action_quit
      // and area2 are both absent, only action_quit is reported.
      id = R.id.action_back;
      MaterialCardView actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_forward;
      MaterialCardView actionForward = ViewBindings.findChildViewById(rootView, id);
      if (actionForward == null) {
        break missingId;
      }

      id = R.id.action_home;
      MaterialCardView actionHome = ViewBindings.findChildViewById(rootView, id);
      if (actionHome == null) {
        break missingId;
      }

      id = R.id.action_qr;
      MaterialCardView actionQr = ViewBindings.findChildViewById(rootView, id);
      if (actionQr == null) {
        break missingId;
      }

      id = R.id.action_quit;
      MaterialCardView actionQuit = ViewBindings.findChildViewById(rootView, id);
      if (actionQuit == null) {
        break missingId;
      }

      id = R.id.action_refresh;
      MaterialCardView actionRefresh = ViewBindings.findChildViewById(rootView, id);
      if (actionRefresh == null) {
        break missingId;
      }

      id = R.id.action_search;
      MaterialCardView actionSearch = ViewBindings.findChildViewById(rootView, id);
      if (actionSearch == null) {
        break missingId;
      }

      id = R.id.action_settings;
      MaterialCardView actionSettings = ViewBindings.findChildViewById(rootView, id);
      if (actionSettings == null) {
        break missingId;
      }

      id = R.id.area1;
      LinearLayout area1 = ViewBindings.findChildViewById(rootView, id);
      if (area1 == null) {
        break missingId;
      }

      id = R.id.area2;
      LinearLayout area2 = ViewBindings.findChildViewById(rootView, id);
      if (area2 == null) {
        break missingId;
      }

      id = R.id.area3;
      LinearLayout area3 = ViewBindings.findChildViewById(rootView, id);
      if (area3 == null) {
        break missingId;
      }

      id = R.id.area4;
      LinearLayout area4 = ViewBindings.findChildViewById(rootView, id);
      if (area4 == null) {
        break missingId;
      }

      id = R.id.navigation;
      NavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      // Casts the root to CoordinatorLayout, which throws ClassCastException for any other root
      // type even when all IDs were found.
      return new SideSheetMenuBinding((CoordinatorLayout) rootView, actionBack, actionForward,
          actionHome, actionQr, actionQuit, actionRefresh, actionSearch, actionSettings, area1,
          area2, area3, area4, navigation);
    }
    // Converts the numeric ID to its full resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
