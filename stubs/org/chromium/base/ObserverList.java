// Stand-in: Chromium content engine (no registry serves it); only the members this app calls.
package org.chromium.base;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/** b = hasObserver. */
public final class ObserverList<E> implements Iterable<E> {
    private final CopyOnWriteArrayList<E> observers = new CopyOnWriteArrayList<>();

    public boolean addObserver(E observer) {
        return observers.addIfAbsent(observer);
    }

    public boolean b(E observer) {
        return observers.contains(observer);
    }

    @Override
    public Iterator<E> iterator() {
        return observers.iterator();
    }
}
