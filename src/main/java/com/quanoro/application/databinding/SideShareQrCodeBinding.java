/*
 * Binds the side_share_qr_code layout: a CoordinatorLayout root with an image view, qrValue, and a
 * TextView, title. bind looks up qr_value and then title, and returns a holder only when both
 * exist; otherwise it throws a NullPointerException naming the first absent ID. The inflate
 * overloads only create the view tree and pass its root to bind.
 */
package com.quanoro.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanoro.application.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class SideShareQrCodeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ShapeableImageView qrValue;

  @NonNull
  public final TextView title;

  /**
   * Private; bind is its only caller, so both fields are set from successful lookups.
   */
  private SideShareQrCodeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ShapeableImageView qrValue, @NonNull TextView title) {
    this.rootView = rootView;
    this.qrValue = qrValue;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideShareQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideShareQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; the root is attached afterwards if asked, and
    // addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.side_share_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideShareQrCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.qr_value;
      ShapeableImageView qrValue = ViewBindings.findChildViewById(rootView, id);
      if (qrValue == null) {
        break missingId;
      }

      // title is checked second, so it is named in the error only when qr_value was found.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SideShareQrCodeBinding((CoordinatorLayout) rootView, qrValue, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
