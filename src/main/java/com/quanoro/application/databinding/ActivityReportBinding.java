/*
 * Inflates the report layout and checks that all four of its views exist before building the
 * binding. inflate looks up each id in one loop and stops at the first missing one with a
 * NullPointerException naming that id. It then casts the views by position and passes them to the
 * constructor; the root must be a CoordinatorLayout. The public constructor also lets a caller
 * build a binding from views already in hand.
 */
package com.quanoro.application.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.quanoro.application.R;

/** Binds the activity_report layout (the two report screens). */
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

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_report, null, false);
    // The order of ids fixes the positions used in the casts below: 0 counter, 1 msg_box, 2
    // msg_layout, 3 send_report. Reordering one list without the other sends a view to the wrong
    // cast and throws ClassCastException.
    int[] ids = {R.id.counter, R.id.msg_box, R.id.msg_layout, R.id.send_report};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // Only descendants of root are searched, so the root element cannot stand in for one of
      // these ids.
      views[i] = ViewBindings.findChildViewById(root, ids[i]);
      if (views[i] == null) {
        // getResourceName turns the numeric id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
      }
    }
    return new ActivityReportBinding((CoordinatorLayout) root, (MaterialTextView) views[0],
        (TextInputEditText) views[1], (TextInputLayout) views[2], (MaterialButton) views[3]);
  }
}
