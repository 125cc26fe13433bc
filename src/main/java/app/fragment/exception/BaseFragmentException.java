/*
 * Base unchecked exception for fragment misuse that keeps the offending fragment; the null check
 * runs after super(message) because the constructor call must come first.
 */
package app.fragment.exception;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragmentException extends RuntimeException {
    public final Fragment fragment;

    public BaseFragmentException(Fragment fragment, String message) {
        super(message);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }
}
