package text;

/** Hash steps of the generated equals/hashCode chains (chat/RenderStats). */
public final class HashSteps {
    private HashSteps() {
    }

    /** One 31-multiplier step over a long field: (hash of value + accumulated hash) * mul. */
    public static int hashLong(long val, int hash, int mul) {
        return (Long.hashCode(val) + hash) * mul;
    }
}
