/*
 * Has no extensions to add, so registration leaves the registry unchanged.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.ExtensionRegistryLite;

public final class Polo {
    private Polo() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
