/*
 * Binds the drawer_header_hamburger layout, a LinearLayout root holding one TextView with id
 * text_app_name. Instances come from bind, either directly or via inflate, which only creates the
 * tree, optionally adds it to a parent and then binds it.
 */
package com.quanoro.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quanoro.application.R;

import androidx.viewbinding.ViewBindings;

public final class DrawerHeaderHamburgerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textAppName;

  /**
   * Private, so a binding exists only after bind has found text_app_name, which keeps textAppName
   * non-null.
   */
  private DrawerHeaderHamburgerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textAppName) {
    this.rootView = rootView;
    this.textAppName = textAppName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerHeaderHamburgerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerHeaderHamburgerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_header_hamburger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerHeaderHamburgerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.text_app_name;
      // Returns null when no view below the root has this id, which leads to the error below.
      TextView textAppName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textAppName == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast throws ClassCastException otherwise.
      return new DrawerHeaderHamburgerBinding((LinearLayout) rootView, textAppName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
