/*
 * Range iterator that clears its hasMore flag when it returns the last value, instead of comparing
 * current with end in hasNext.
 */
package iterators.primitive;

import iterators.BaseIntIterator;

// Yields 0 through end, both inclusive
public final class IntRangeIterator extends BaseIntIterator {
    public int current;
    public boolean hasMore;
    public final int end;

    public IntRangeIterator(int end) {
        super(0);
        this.end = end;
        this.current = 0;
        // A negative end gives an empty range.
        this.hasMore = end >= 0;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final int nextInt() {
        int value = this.current;
        int last = this.end;
        // For end 2, the calls return 0, then 1, then 2, and the third clears hasMore; current
        // never passes end, so end may be Integer.MAX_VALUE without overflow.
        if (value >= last) {
            this.hasMore = false;
            return last;
        }
        this.current = value + 1;
        return value;
    }
}
