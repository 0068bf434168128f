/*
 * Lazy filter over an iterator. hasNext pulls from the source until the predicate accepts an
 * element, then caches it. next hands out the cached element and clears the flag, so the following
 * hasNext fetches again.
 */
package iterators.primitive;

import predicates.ObjectPredicate;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilterIterator implements Iterator {
    public final Iterator source;
    public final ObjectPredicate predicate;
    public boolean hasNextValue;
    public Object nextValue;
    /**
     * True once hasNext has looked ahead; reset by next so the cached value is not returned twice.
     */
    public boolean nextComputed;

    public FilterIterator(Iterator it, ObjectPredicate objectPredicate) {
        this.source = it;
        this.predicate = objectPredicate;
    }

    @Override
    public final boolean hasNext() {
        Iterator it;
        // Repeated hasNext calls without next consume no further source elements.
        if (!this.nextComputed) {
            do {
                it = this.source;
                if (!it.hasNext()) {
                    // Once the source ends, the flags stay true and false, so later calls answer
                    // false without asking the source again.
                    this.hasNextValue = false;
                    this.nextComputed = true;
                    return false;
                }
                this.nextValue = it.next();
            } while (!this.predicate.test(this.nextValue));
            this.hasNextValue = true;
            this.nextComputed = true;
        }
        return this.hasNextValue;
    }

    @Override
    public final Object next() {
        if (!this.nextComputed) {
            this.hasNextValue = hasNext();
        }
        if (this.hasNextValue) {
            this.nextComputed = false;
            return this.nextValue;
        }
        // Reached when the source ran out with no accepted element left.
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("remove not supported");
    }
}
