package com.quanoro.application.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/** Binds the activity_report layout; BugReportActivity looks its views up and builds it. */
public final class ActivityReportBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialTextView counter;

  @NonNull
  public final TextInputEditText msgBox;

  @NonNull
  public final TextInputLayout msgLayout;

  @NonNull
  public final MaterialButton sendReport;

  public ActivityReportBinding(@NonNull CoordinatorLayout rootView, @NonNull MaterialTextView counter,
      @NonNull TextInputEditText msgBox, @NonNull TextInputLayout msgLayout,
      @NonNull MaterialButton sendReport) {
    this.rootView = rootView;
    this.counter = counter;
    this.msgBox = msgBox;
    this.msgLayout = msgLayout;
    this.sendReport = sendReport;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
