/*
 * Immutable value holding three counts, with equality, hash and text form all built from exactly
 * those counts.
 */
package schedule;

import ai.galdenix.agentclaw.data.local.db.DbUtils;

public final class ScheduleSummaryUiState {

    public final int totalCount;
    public final int runningCount;
    public final int completedCount;

    public ScheduleSummaryUiState(int totalCount, int runningCount, int completedCount) {
        this.totalCount = totalCount;
        this.runningCount = runningCount;
        this.completedCount = completedCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Instances of other types, and null, fail the instanceof check and are unequal.
        if (!(other instanceof ScheduleSummaryUiState)) {
            return false;
        }
        ScheduleSummaryUiState scheduleSummaryUiState = (ScheduleSummaryUiState) other;
        return this.totalCount == scheduleSummaryUiState.totalCount && this.runningCount == scheduleSummaryUiState.runningCount && this.completedCount == scheduleSummaryUiState.completedCount;
    }

    @Override
    public final int hashCode() {

        // Integer.hashCode returns its argument, so the hash is completedCount plus
        // DbUtils.combineHash(runningCount, totalCount * 31, 31); equal counts always give equal
        // hashes.
        return Integer.hashCode(this.completedCount) + DbUtils.combineHash(this.runningCount, Integer.hashCode(this.totalCount) * 31, 31);
    }

    @Override
    public final String toString() {
        // Gives e.g. ScheduleSummaryUiState(totalCount=5, runningCount=2, completedCount=1).
        StringBuilder sb = new StringBuilder("ScheduleSummaryUiState(totalCount=");
        sb.append(this.totalCount);
        sb.append(", runningCount=");
        sb.append(this.runningCount);
        sb.append(", completedCount=");
        return sb.append(this.completedCount).append(")").toString();
    }
}
