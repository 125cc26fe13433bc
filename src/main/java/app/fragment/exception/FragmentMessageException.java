/*
 * Abstract layer between the base and the message-building subclasses; it passes the fragment and
 * message upward and null-checks the fragment again.
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public abstract class FragmentMessageException extends BaseFragmentException {

    public FragmentMessageException(Fragment fragment, String message) {
        super(fragment, message);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
