/*
 * Maps each remote key constant to a fixed integer and back, so it can serve as a protobuf lite
 * enum. forNumber is the one lookup that internalValueMap, the verifier and valueOf all call. As a
 * result, a number with no case in its switch is rejected by all three in the same way.
 * UNRECOGNIZED (-1) stands in for numbers that are not listed, and forNumber never returns it.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.Internal;
import unnamed.Logger;

/**
 * Each constant stores its number in value. KEYCODE_UNKNOWN holds 0, so a field left at 0 reads
 * back as KEYCODE_UNKNOWN rather than as UNRECOGNIZED.
 */
public enum RemoteKeyCode implements Internal.EnumLite {
  KEYCODE_UNKNOWN(0),
  KEYCODE_HOME(3),
  KEYCODE_BACK(4),
  KEYCODE_DPAD_UP(19),
  KEYCODE_DPAD_DOWN(20),
  KEYCODE_DPAD_LEFT(21),
  KEYCODE_DPAD_RIGHT(22),
  KEYCODE_DPAD_CENTER(23),
  KEYCODE_VOLUME_UP(24),
  KEYCODE_VOLUME_DOWN(25),
  KEYCODE_POWER(26),
  KEYCODE_MUTE(91),
  KEYCODE_ASSIST(219),
  KEYCODE_VOICE_ASSIST(231),
  /**
   * Callers such as RemoteKeyInject.getKeyCode return this constant when forNumber finds no match.
   * Its -1 has no case in forNumber.
   */
  UNRECOGNIZED(-1);

  /** Value : KEYCODE_ASSIST. */
  public static final int KEYCODE_ASSIST_VALUE = 219;

  /** Value : KEYCODE_BACK. */
  public static final int KEYCODE_BACK_VALUE = 4;

  /** Value : KEYCODE_DPAD_CENTER. */
  public static final int KEYCODE_DPAD_CENTER_VALUE = 23;

  /** Value : KEYCODE_DPAD_DOWN. */
  public static final int KEYCODE_DPAD_DOWN_VALUE = 20;

  /** Value : KEYCODE_DPAD_LEFT. */
  public static final int KEYCODE_DPAD_LEFT_VALUE = 21;

  /** Value : KEYCODE_DPAD_RIGHT. */
  public static final int KEYCODE_DPAD_RIGHT_VALUE = 22;

  /** Value : KEYCODE_DPAD_UP. */
  public static final int KEYCODE_DPAD_UP_VALUE = 19;

  /** Value : KEYCODE_HOME. */
  public static final int KEYCODE_HOME_VALUE = 3;

  /** Value : KEYCODE_MUTE. */
  public static final int KEYCODE_MUTE_VALUE = 91;

  /** Value : KEYCODE_POWER. */
  public static final int KEYCODE_POWER_VALUE = 26;

  /** Value : KEYCODE_UNKNOWN. */
  public static final int KEYCODE_UNKNOWN_VALUE = 0;

  /** Value : KEYCODE_VOICE_ASSIST. */
  public static final int KEYCODE_VOICE_ASSIST_VALUE = 231;

  /** Value : KEYCODE_VOLUME_DOWN. */
  public static final int KEYCODE_VOLUME_DOWN_VALUE = 25;

  /** Value : KEYCODE_VOLUME_UP. */
  public static final int KEYCODE_VOLUME_UP_VALUE = 24;

  /**
   * This adapter lets the protobuf runtime resolve a number through forNumber, so it sees the same
   * null for unlisted numbers.
   */
  private static final Internal.EnumLiteMap internalValueMap =
      new Internal.EnumLiteMap() {
        public RemoteKeyCode findValueByNumber(int number) {
          return RemoteKeyCode.forNumber(number);
        }
      };

  /**
   * Switches on the raw number. For example, 91 yields KEYCODE_MUTE, while 5 or -1 fall to default
   * and yield null, so every caller must handle null.
   */
  public static RemoteKeyCode forNumber(int value) {
    switch (value) {
      case 0:
        return KEYCODE_UNKNOWN;
      case 3:
        return KEYCODE_HOME;
      case 4:
        return KEYCODE_BACK;
      case 19:
        return KEYCODE_DPAD_UP;
      case 20:
        return KEYCODE_DPAD_DOWN;
      case 21:
        return KEYCODE_DPAD_LEFT;
      case 22:
        return KEYCODE_DPAD_RIGHT;
      case 23:
        return KEYCODE_DPAD_CENTER;
      case 24:
        return KEYCODE_VOLUME_UP;
      case 25:
        return KEYCODE_VOLUME_DOWN;
      case 26:
        return KEYCODE_POWER;
      case 91:
        return KEYCODE_MUTE;
      case 219:
        return KEYCODE_ASSIST;
      case 231:
        return KEYCODE_VOICE_ASSIST;
      default:
        return null;
    }
  }

  public static Internal.EnumLiteMap internalGetValueMap() {
    return internalValueMap;
  }

  /**
   * The verifier decides range by asking forNumber, so adding a case there widens the accepted
   * range too.
   */
  public static Internal.EnumVerifier internalGetVerifier() {
    return RemoteKeyCodeVerifier.INSTANCE;
  }

  @Override
  public final int getNumber() {
    // UNRECOGNIZED has no number of its own, so it logs an error and reports 0 instead of
    // throwing. That 0 is the number KEYCODE_UNKNOWN also carries.
    if (this == UNRECOGNIZED) {
      // touches ByteConstants before reporting the error
      byte[] emptyBytes = Internal.EMPTY_BYTE_ARRAY;
      Logger.error("Can't get the number of an unknown enum value.");
      return 0;
    }
    return value;
  }

  private static final class RemoteKeyCodeVerifier implements Internal.EnumVerifier {
    static final Internal.EnumVerifier INSTANCE = new RemoteKeyCodeVerifier();

    @Override
    public boolean isInRange(int number) {
      // True exactly for numbers that have a case in forNumber. For example, 23 passes but 1 does
      // not.
      return RemoteKeyCode.forNumber(number) != null;
    }
  }

  private final int value;

  /**
   * An alias of forNumber, so it also returns null for an unlisted number instead of throwing.
   */
  @Deprecated
  public static RemoteKeyCode valueOf(int value) {
    return forNumber(value);
  }

  RemoteKeyCode(int value) {
    this.value = value;
  }
}
