/*
 * Signals an attempt to set a target fragment; the message names the target and the fragment and
 * always reports request code 0, because no code is passed in.
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class SetTargetFragmentException extends FragmentMessageException {

    public SetTargetFragmentException(Fragment fragment, Fragment targetFragment) {
        super(fragment, new StringBuilder("Attempting to set target fragment ").append(targetFragment).append(" with request code 0 for fragment ").append(fragment).toString());
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
