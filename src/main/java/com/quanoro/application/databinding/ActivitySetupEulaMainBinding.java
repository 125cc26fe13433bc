/*
 * Binds the activity_setup_eula_main layout, rooted at a CoordinatorLayout, to typed fields for a
 * checkbox, three buttons, a circular progress indicator and a WebEngine view. Instances come only
 * from bind, reached directly or through inflate. bind resolves six ids in a fixed order and
 * returns an object only when all six are found, so no field is ever null. The fields are final,
 * so each instance stays bound to one view tree.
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
import com.quanoro.lib.webengine.WebEngine;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBindings;

public final class ActivitySetupEulaMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCheckBox checkEula;

  @NonNull
  public final MaterialButton complete;

  @NonNull
  public final MaterialButton privacyPolicy;

  @NonNull
  public final CircularProgressIndicator progressbar;

  @NonNull
  public final MaterialButton termsOfUse;

  @NonNull
  public final WebEngine webView;

  /**
   * Takes views already checked by bind. The order of the parameters, not their names, decides
   * which field each view lands in, and three of them share the MaterialButton type, so swapped
   * arguments would still compile.
   */
  private ActivitySetupEulaMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCheckBox checkEula, @NonNull MaterialButton complete,
      @NonNull MaterialButton privacyPolicy, @NonNull CircularProgressIndicator progressbar,
      @NonNull MaterialButton termsOfUse, @NonNull WebEngine webView) {
    this.rootView = rootView;
    this.checkEula = checkEula;
    this.complete = complete;
    this.privacyPolicy = privacyPolicy;
    this.progressbar = progressbar;
    this.termsOfUse = termsOfUse;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupEulaMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupEulaMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setup_eula_main, parent, false);
    // With attachToParent true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupEulaMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Lookups run in the order below and stop at the first miss. With both privacy_policy and
    // webView absent, the error names privacy_policy.
    missingId: {
      id = R.id.check_eula;
      MaterialCheckBox checkEula = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkEula == null) {
        break missingId;
      }

      id = R.id.complete;
      MaterialButton complete = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      MaterialButton privacyPolicy = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.progressbar;
      CircularProgressIndicator progressbar = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.terms_of_use;
      MaterialButton termsOfUse = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.webView;
      WebEngine webView = (WebEngine) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast only here, after all six children are found, so a root of another class
      // throws ClassCastException at this point.
      return new ActivitySetupEulaMainBinding((CoordinatorLayout) rootView, checkEula, complete,
          privacyPolicy, progressbar, termsOfUse, webView);
    }
    // getResourceName yields the package:id/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
