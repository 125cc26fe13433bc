/*
 * Wraps the context_image_menu layout, whose root is itself a NavigationView, so bind has no
 * children to find. It checks the root for null, casts it and stores it twice.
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

public final class ContextImageMenuBinding implements ViewBinding {
  @NonNull
  private final NavigationView rootView;

  /**
   * The same object as rootView, exposed under a public name.
   */
  @NonNull
  public final NavigationView contextMenu;

  private ContextImageMenuBinding(@NonNull NavigationView rootView,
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
  public static ContextImageMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContextImageMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.context_image_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextImageMenuBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what stops a null root from reaching
    // the @NonNull fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    NavigationView contextMenu = (NavigationView) rootView;

    return new ContextImageMenuBinding((NavigationView) rootView, contextMenu);
  }
}
