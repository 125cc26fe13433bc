/*
 * Provides the binding for the context_url_menu layout, a single NavigationView with no looked-up
 * children. bind null-checks the given view, casts it once for each field and builds the object.
 */
package com.quanoro.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quanoro.application.R;
import com.google.android.material.navigation.NavigationView;

public final class ContextUrlMenuBinding implements ViewBinding {
  @NonNull
  private final NavigationView rootView;

  /**
   * Refers to the root itself, so contextMenu and getRoot return one object.
   */
  @NonNull
  public final NavigationView contextMenu;

  private ContextUrlMenuBinding(@NonNull NavigationView rootView,
      @NonNull NavigationView contextMenu) {
    this.rootView = rootView;
    this.contextMenu = contextMenu;
  }

  @Override
  @NonNull
  public NavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextUrlMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContextUrlMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.context_url_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextUrlMenuBinding bind(@NonNull View rootView) {
    // Without this check a null view would pass both casts and end up in the fields. Here it fails
    // at once with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a NavigationView.
    NavigationView contextMenu = (NavigationView) rootView;

    return new ContextUrlMenuBinding((NavigationView) rootView, contextMenu);
  }
}
