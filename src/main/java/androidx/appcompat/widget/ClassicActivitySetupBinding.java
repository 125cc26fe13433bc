/*
 * Keeps direct references to the setup layout's views so the setup screen reaches them without
 * repeated lookups. inflate builds the view tree, and the private constructor resolves each view
 * by id once.
 */
package androidx.appcompat.widget;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.quanoro.lib.webengine.WebEngine;
import com.quanoro.tvsearch.R;

/** Binds classic_activity_setup: p the page progress, r the page, and the three setup buttons. */
public final class ClassicActivitySetupBinding implements ViewBinding {
    @NonNull
    public final View root;

    @NonNull
    public final CircularProgressIndicator p;

    @NonNull
    public final WebEngine r;

    @NonNull
    public final MaterialButton privacyBtn;

    @NonNull
    public final MaterialButton termsBtn;

    @NonNull
    public final MaterialButton finishBtn;

    private ClassicActivitySetupBinding(@NonNull View root) {
        this.root = root;
        // Each lookup searches root and everything under it. The layout must contain every one of
        // these ids for the fields to hold views.
        this.p = root.findViewById(R.id.setup_progress);
        this.r = root.findViewById(R.id.setup_web);
        this.privacyBtn = root.findViewById(R.id.setup_privacy_btn);
        this.termsBtn = root.findViewById(R.id.setup_terms_btn);
        this.finishBtn = root.findViewById(R.id.setup_finish_btn);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ClassicActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the tree comes back unattached for the caller
        // to add, as SetupActivity does with setContentView.
        return new ClassicActivitySetupBinding(inflater.inflate(R.layout.classic_activity_setup, null, false));
    }
}
