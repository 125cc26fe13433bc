/*
 * Signals an attempt to read a fragment's target fragment; the message appends the fragment's
 * toString, and a null fragment is rejected.
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class GetTargetFragmentException extends FragmentMessageException {

    public GetTargetFragmentException(Fragment fragment) {
        super(fragment, new StringBuilder("Attempting to get target fragment from fragment ").append(fragment).toString());
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
