/*
 * Wraps the side_install_mobile layout, which exposes no child views here, only its
 * CoordinatorLayout root. bind does no ID lookups: it rejects a null root and casts it, and both
 * inflate overloads end there.
 */
package com.quanoro.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.quanoro.application.R;

public final class SideInstallMobileBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private SideInstallMobileBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideInstallMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideInstallMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.side_install_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideInstallMobileBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-ID path, so a null root is the only input rejected
    // with a NullPointerException, and its message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class makes this cast throw ClassCastException.
    return new SideInstallMobileBinding((CoordinatorLayout) rootView);
  }
}
