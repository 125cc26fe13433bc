/*
 * Gives typed access to the activity_pincode layout, a CoordinatorLayout holding a PIN text field
 * and a button. inflate builds the tree detached and passes it to bind. bind looks up family_pin
 * and then okay_btn, and either returns an object with both set or throws naming the first id it
 * could not find.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBindings;

public final class ActivityPincodeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextInputEditText familyPin;

  @NonNull
  public final MaterialButton okayBtn;

  private ActivityPincodeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputEditText familyPin, @NonNull MaterialButton okayBtn) {
    this.rootView = rootView;
    this.familyPin = familyPin;
    this.okayBtn = okayBtn;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPincodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPincodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root, not the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.activity_pincode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPincodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.family_pin;
      // A view found under this id but of another class throws ClassCastException, not the
      // missing-view error.
      TextInputEditText familyPin = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (familyPin == null) {
        break missingId;
      }

      id = R.id.okay_btn;
      MaterialButton okayBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (okayBtn == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; any other class fails the cast here even when both
      // children exist.
      return new ActivityPincodeBinding((CoordinatorLayout) rootView, familyPin, okayBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
