package iterators.primitive;

import iterators.IntIterator2;

// Yields 0 through end, both inclusive
public final class IntRangeIterator extends IntIterator2 {
    public int current;
    public boolean hasMore;
    public final int end;

    /**
     * A negative end gives an empty range; the loop stops at end, so end at Integer.MAX_VALUE does
     * not overflow.
     */
    public IntRangeIterator(int i) {
        super(0);
        this.end = i;
        this.current = 0;
        this.hasMore = i >= 0;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final int nextInt() {
        int i = this.current;
        int i2 = this.end;
        // Reaching end returns it and ends iteration; end 2 yields 0, 1, 2.
        if (i >= i2) {
            this.hasMore = false;
            return i2;
        }
        this.current = i + 1;
        return i;
    }
}
