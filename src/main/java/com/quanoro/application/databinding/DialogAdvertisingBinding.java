/*
 * Binds the dialog_advertising layout, a LinearLayout root with one TextView under the id timer.
 * inflate creates the tree without attaching it and calls bind. bind looks timer up below the root
 * and throws a NullPointerException naming the id if it is absent.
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

public final class DialogAdvertisingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView timer;

  private DialogAdvertisingBinding(@NonNull LinearLayout rootView, @NonNull TextView timer) {
    this.rootView = rootView;
    this.timer = timer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdvertisingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdvertisingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the new root. Attaching happens on the next line, and
    // only then does parent need to be non-null.
    View root = inflater.inflate(R.layout.dialog_advertising, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdvertisingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.timer;
      TextView timer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, even though
      // timer was already found.
      return new DialogAdvertisingBinding((LinearLayout) rootView, timer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
