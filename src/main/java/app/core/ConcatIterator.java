/*
 * Iterates all elements of one iterator and then all of another, switching from the first to the
 * second once the first runs out and never going back.
 */
package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ConcatIterator<E> implements Iterator<E> {
    private final Iterator<E> first, second;
    private Iterator<E> current;

    ConcatIterator(Iterator<E> i1, Iterator<E> i2) {
        if (i1 == null) throw new NullPointerException("i1");
        if (i2 == null) throw new NullPointerException("i2");
        this.first = i1;
        this.second = i2;
        current = first;
    }

    @Override
    public boolean hasNext() {
        while (!current.hasNext()) {
            if (current != first) return false;
            current = second;
        }
        return true;
    }

    @Override
    public E next() {
        // A NoSuchElementException from the first iterator moves on to the second and retries, so
        // next works without a prior hasNext call; from the second iterator it propagates.
        for (;;) try {
            return current.next();
        } catch (NoSuchElementException e) {
            if (current != first) throw e;
            current = second;
        }
    }

    @Override
    public void remove() {
        current.remove();
    }
}
