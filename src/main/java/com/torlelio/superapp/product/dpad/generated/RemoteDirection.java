/*
 * Maps the wire numbers of key press kinds to constants and back, with UNRECOGNIZED for numbers
 * this code does not know.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.Internal;

/** How a key is pressed: a short press, or the start and end of a long one. */
public enum RemoteDirection implements Internal.EnumLite {
    UNKNOWN_DIRECTION(0),
    START_LONG(1),
    END_LONG(2),
    SHORT(3),
    UNRECOGNIZED(-1);

    private final int value;

    RemoteDirection(int value) {
        this.value = value;
    }

    /**
     * Any value outside 0 to 3 yields null rather than UNRECOGNIZED, so forNumber(7) returns null
     * and callers must handle it.
     */
    public static RemoteDirection forNumber(int value) {
        switch (value) {
            case 0:
                return UNKNOWN_DIRECTION;
            case 1:
                return START_LONG;
            case 2:
                return END_LONG;
            case 3:
                return SHORT;
            default:
                return null;
        }
    }

    @Override
    public final int getNumber() {
        // The -1 of UNRECOGNIZED is no real wire number, so asking for it throws.
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return value;
    }
}
