/*
 * An immutable set of nine render figures: a count and a millisecond total for each of assistant
 * binds, tool text binds, tool call binds and markdown, plus bindMaxMs. New values come from copy,
 * which replaces chosen fields and keeps the rest. The class provides value equality, hashing and
 * a readable string over all nine fields.
 */
package chat;

import text.HashSteps;

import ai.galdenix.agentclaw.data.local.db.DbUtils;

public final class RenderStats {
    public final int assistantBindCount;
    public final long assistantBindTotalMs;
    public final int toolTextBindCount;
    public final long toolTextBindTotalMs;
    public final int toolCallBindCount;
    public final long toolCallBindTotalMs;
    public final int markdownCount;
    public final long markdownTotalMs;
    public final long bindMaxMs;

    public RenderStats() {
        // Starts every count, every total and bindMaxMs at zero.
        this(0, 0L, 0, 0L, 0, 0L, 0, 0L, 0L);
    }

    /**
     * Stores the nine values as given; nothing checks that they are non-negative or consistent
     * with one another.
     */
    public RenderStats(int assistantBindCount, long assistantBindTotalMs, int toolTextBindCount, long toolTextBindTotalMs, int toolCallBindCount, long toolCallBindTotalMs, int markdownCount, long markdownTotalMs, long bindMaxMs) {
        this.assistantBindCount = assistantBindCount;
        this.assistantBindTotalMs = assistantBindTotalMs;
        this.toolTextBindCount = toolTextBindCount;
        this.toolTextBindTotalMs = toolTextBindTotalMs;
        this.toolCallBindCount = toolCallBindCount;
        this.toolCallBindTotalMs = toolCallBindTotalMs;
        this.markdownCount = markdownCount;
        this.markdownTotalMs = markdownTotalMs;
        this.bindMaxMs = bindMaxMs;
    }

    // Each set bit of mask keeps the matching value of stats instead of the argument.
    public static RenderStats copy(RenderStats stats, int assistantBindCount, long assistantBindTotalMs, int toolTextBindCount, long toolTextBindTotalMs, int toolCallBindCount, long toolCallBindTotalMs, int markdownCount, long markdownTotalMs, long bindMaxMs, int mask) {
        // Mask bits 1 to 0x100 follow the field order. For example, mask 0x101 keeps
        // assistantBindCount and bindMaxMs from stats and takes the other seven from the
        // arguments. Mask 0 never reads stats, so only then may it be null, and bits above 0x100
        // are ignored.
        int newAssistantBindCount = (mask & 1) != 0 ? stats.assistantBindCount : assistantBindCount;
        long newAssistantBindTotalMs = (mask & 2) != 0 ? stats.assistantBindTotalMs : assistantBindTotalMs;
        int newToolTextBindCount = (mask & 4) != 0 ? stats.toolTextBindCount : toolTextBindCount;
        long newToolTextBindTotalMs = (mask & 8) != 0 ? stats.toolTextBindTotalMs : toolTextBindTotalMs;
        int newToolCallBindCount = (mask & 0x10) != 0 ? stats.toolCallBindCount : toolCallBindCount;
        long newToolCallBindTotalMs = (mask & 0x20) != 0 ? stats.toolCallBindTotalMs : toolCallBindTotalMs;
        int newMarkdownCount = (mask & 0x40) != 0 ? stats.markdownCount : markdownCount;
        long newMarkdownTotalMs = (mask & 0x80) != 0 ? stats.markdownTotalMs : markdownTotalMs;
        long newBindMaxMs = (mask & 0x100) != 0 ? stats.bindMaxMs : bindMaxMs;
        // Returns a new object and leaves stats unchanged.
        return new RenderStats(newAssistantBindCount, newAssistantBindTotalMs, newToolTextBindCount, newToolTextBindTotalMs, newToolCallBindCount, newToolCallBindTotalMs, newMarkdownCount, newMarkdownTotalMs, newBindMaxMs);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also makes null compare unequal.
        if (!(obj instanceof RenderStats)) {
            return false;
        }
        RenderStats other = (RenderStats) obj;
        // Fields are compared in declaration order, and the first difference ends the check.
        if (assistantBindCount != other.assistantBindCount) return false;
        if (assistantBindTotalMs != other.assistantBindTotalMs) return false;
        if (toolTextBindCount != other.toolTextBindCount) return false;
        if (toolTextBindTotalMs != other.toolTextBindTotalMs) return false;
        if (toolCallBindCount != other.toolCallBindCount) return false;
        if (toolCallBindTotalMs != other.toolCallBindTotalMs) return false;
        if (markdownCount != other.markdownCount) return false;
        if (markdownTotalMs != other.markdownTotalMs) return false;
        return bindMaxMs == other.bindMaxMs;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so the seed is assistantBindCount times 31; for
        // example, 3 gives 93.
        int result = Integer.hashCode(assistantBindCount) * 31;
        // Each following step folds one more field into result with multiplier 31, using the long
        // helper for long fields and the int helper for int fields.
        result = HashSteps.hashLong(assistantBindTotalMs, result, 31);
        result = DbUtils.combineHash(toolTextBindCount, result, 31);
        result = HashSteps.hashLong(toolTextBindTotalMs, result, 31);
        result = DbUtils.combineHash(toolCallBindCount, result, 31);
        result = HashSteps.hashLong(toolCallBindTotalMs, result, 31);
        result = DbUtils.combineHash(markdownCount, result, 31);
        result = HashSteps.hashLong(markdownTotalMs, result, 31);
        // The last field is added with no further multiply. Long.hashCode XORs the high 32 bits
        // into the low 32, so bindMaxMs 7 adds 7.
        return Long.hashCode(bindMaxMs) + result;
    }

    @Override
    public final String toString() {
        // With the no-argument constructor, this gives RenderStats(assistantBindCount=0, ...,
        // bindMaxMs=0), with the fields in declaration order.
        return "RenderStats(assistantBindCount=" + assistantBindCount + ", assistantBindTotalMs=" + assistantBindTotalMs + ", toolTextBindCount=" + toolTextBindCount
                + ", toolTextBindTotalMs=" + toolTextBindTotalMs + ", toolCallBindCount=" + toolCallBindCount + ", toolCallBindTotalMs=" + toolCallBindTotalMs
                + ", markdownCount=" + markdownCount + ", markdownTotalMs=" + markdownTotalMs + ", bindMaxMs=" + bindMaxMs + ")";
    }
}
