/*
 * Binds the sheet_main layout, a RelativeLayout root with two buttons (close and ok) and two text
 * views (title and message). Either inflate overload creates the views and hands the root to bind.
 * bind resolves the four IDs in the order button_close, button_ok, message, title, and builds the
 * holder only if all of them exist. A missing one yields a NullPointerException carrying its
 * resource name.
 */
package com.quanoro.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanoro.application.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class SheetMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonClose;

  @NonNull
  public final MaterialButton buttonOk;

  @NonNull
  public final MaterialTextView message;

  @NonNull
  public final MaterialTextView title;

  /**
   * Private and called only from bind, so the four public fields are set once and are never null.
   */
  private SheetMainBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton buttonClose,
      @NonNull MaterialButton buttonOk, @NonNull MaterialTextView message,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonOk = buttonOk;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument inflate with no parent and no attaching.
   */
  @NonNull
  public static SheetMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetMainBinding bind(@NonNull View rootView) {
    // Holds the ID being searched; after a break it is the first of the four IDs that could not be
    // found, for example message when both buttons exist but message does not.
    int id;
    missingId: {
      id = R.id.button_close;
      MaterialButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_ok;
      MaterialButton buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.message;
      MaterialTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SheetMainBinding((RelativeLayout) rootView, buttonClose, buttonOk, message,
          title);
    }
    // Only reached via a break; the thrown exception carries the readable name rather than the
    // bare integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
