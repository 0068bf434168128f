/*
 * Int version of the filter iterator. hasNext draws ints from the source until the predicate
 * accepts one and caches it under nextComputed. nextInt returns that cached int and clears the
 * flag.
 */
package iterators.primitive;

import predicates.IntPredicate;

import iterators.BaseIntIterator;

import java.util.NoSuchElementException;

public final class IntFilterIterator extends BaseIntIterator {
    public final IntPredicate predicate;
    public boolean hasNextValue;
    public int nextValue;
    public boolean nextComputed;
    public final BaseIntIterator source;

    public IntFilterIterator(BaseIntIterator intIterator, IntPredicate intPredicate) {
        super(0);
        this.source = intIterator;
        this.predicate = intPredicate;
    }

    @Override
    public final boolean hasNext() {
        BaseIntIterator intIterator;
        // Lookahead happens once per element; repeated hasNext calls reuse the cached answer.
        if (!this.nextComputed) {
            do {
                intIterator = this.source;
                if (!intIterator.hasNext()) {
                    // After the source ends, nextComputed stays true with hasNextValue false, so
                    // every later call answers false without touching the source.
                    this.hasNextValue = false;
                    this.nextComputed = true;
                    return false;
                }
                int nextInt = intIterator.nextInt();
                this.nextValue = nextInt;
            } while (!this.predicate.test(this.nextValue));
            this.hasNextValue = true;
            this.nextComputed = true;
        }
        return this.hasNextValue;
    }

    @Override
    public final int nextInt() {
        if (!this.nextComputed) {
            this.hasNextValue = hasNext();
        }
        if (this.hasNextValue) {
            this.nextComputed = false;
            return this.nextValue;
        }
        // Thrown when no accepted element remains.
        throw new NoSuchElementException();
    }
}
