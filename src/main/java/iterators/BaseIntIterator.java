/*
 * Base for int iterators: subclasses supply hasNext and nextInt, and next boxes nextInt's result
 * as an Integer. Removal is refused for every kind; kind only changes the exception message.
 */
package iterators;

import java.util.Iterator;

public abstract class BaseIntIterator implements Iterator {
    public final int kind;

    public BaseIntIterator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object next() {
        return Integer.valueOf(nextInt());
    }

    public abstract int nextInt();

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("remove");
            default:
                throw new UnsupportedOperationException();
        }
    }
}
