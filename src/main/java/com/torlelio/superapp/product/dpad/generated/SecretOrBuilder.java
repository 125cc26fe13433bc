/*
 * Read access to a message's optional byte-string secret and whether it is set.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface SecretOrBuilder extends MessageLiteOrBuilder {
    ByteString getSecret();

    boolean hasSecret();
}
