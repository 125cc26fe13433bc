/*
 * Cannot be instantiated, and registering its extensions adds nothing to the registry.
 */
package com.torlelio.superapp.product.dpad.generated;

import com.google.protobuf.ExtensionRegistryLite;

public final class Remote {
    private Remote() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
}
