/*
 * Holds one shared instance whose set is Kotlin's immutable empty set and whose map starts empty
 * and keeps keys in insertion order.
 */
package app.fragment.exception;

import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.collections.EmptySet;

public final class FragmentStateRegistry {

    public static final FragmentStateRegistry instance = new FragmentStateRegistry();
    public final Set cache;
    public final LinkedHashMap empty;

    public FragmentStateRegistry() {
        EmptySet emptySet = EmptySet.INSTANCE;

        cache = emptySet;
        empty = new LinkedHashMap<>();
    }
}
