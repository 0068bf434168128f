/*
 * Iterates an int array front to back; index holds the position of the next element.
 */
package iterators.primitive;

import iterators.BaseIntIterator;

public final class IntArrayIterator extends BaseIntIterator {
    public final int[] array;
    public int index;

    public IntArrayIterator(int[] array) {
        super(0);
        this.array = array;
        this.index = 0;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public final int nextInt() {
        int[] array = this.array;
        int i = this.index;
        this.index = i + 1;
        return array[i];
    }
}
