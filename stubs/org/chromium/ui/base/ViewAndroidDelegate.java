// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.ui.base;

import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.autofill.AutofillValue;

/** Hooks of the view that hosts a WebContents. */
public class ViewAndroidDelegate {
    private final ViewGroup containerView;

    public ViewAndroidDelegate(ViewGroup containerView) {
        this.containerView = containerView;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public void onControlsChanged(int topControlsOffsetY, int topContentOffsetY, int topControlsMinHeightOffsetY,
            int bottomControlsOffsetY, int bottomControlsMinHeightOffsetY) {}

    public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {}

    public boolean providesAutofillStructure() {
        return false;
    }

    public void autofill(SparseArray<AutofillValue> values) {}
}
