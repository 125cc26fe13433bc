/*
 * Exposes the dialog_clear_web_history layout, a CoordinatorLayout holding four checkboxes and one
 * button, as typed final fields. bind is the single place that builds an instance. It looks up
 * five ids one after another, jumps to the error at the first that is missing, and casts the root
 * only after all five are found. inflate only creates the detached tree, optionally adds it to a
 * parent, and defers to bind.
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
import com.google.android.material.checkbox.MaterialCheckBox;

import androidx.viewbinding.ViewBindings;

public final class DialogClearWebHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCheckBox cachesData;

  @NonNull
  public final MaterialButton clearData;

  @NonNull
  public final MaterialCheckBox cookiesData;

  @NonNull
  public final MaterialCheckBox formsData;

  @NonNull
  public final MaterialCheckBox historyData;

  /**
   * Four parameters share the MaterialCheckBox type, so only their position maps each checkbox to
   * its field. bind passes them in the order the fields are declared.
   */
  private DialogClearWebHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCheckBox cachesData, @NonNull MaterialButton clearData,
      @NonNull MaterialCheckBox cookiesData, @NonNull MaterialCheckBox formsData,
      @NonNull MaterialCheckBox historyData) {
    this.rootView = rootView;
    this.cachesData = cachesData;
    this.clearData = clearData;
    this.cookiesData = cookiesData;
    this.formsData = formsData;
    this.historyData = historyData;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClearWebHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClearWebHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_clear_web_history, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClearWebHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Order matters for the message: if cookies_data and history_data were both missing, the chain
    // stops at cookies_data and names only it.
    missingId: {
      id = R.id.caches_data;
      MaterialCheckBox cachesData = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cachesData == null) {
        break missingId;
      }

      id = R.id.clear_data;
      MaterialButton clearData = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (clearData == null) {
        break missingId;
      }

      id = R.id.cookies_data;
      MaterialCheckBox cookiesData = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cookiesData == null) {
        break missingId;
      }

      id = R.id.forms_data;
      MaterialCheckBox formsData = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (formsData == null) {
        break missingId;
      }

      id = R.id.history_data;
      MaterialCheckBox historyData = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (historyData == null) {
        break missingId;
      }

      // Any root other than a CoordinatorLayout throws ClassCastException here.
      return new DialogClearWebHistoryBinding((CoordinatorLayout) rootView, cachesData, clearData,
          cookiesData, formsData, historyData);
    }
    // The id left by the last assignment is the one that failed, turned into its package:id/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
