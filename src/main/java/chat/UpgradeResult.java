/*
 * An immutable pair of counts, upgradedAssistantCount and upgradedToolCount, with value equality,
 * a hash over both and a readable string.
 */
package chat;

public final class UpgradeResult {
    public final int upgradedAssistantCount;
    public final int upgradedToolCount;

    public UpgradeResult(int upgradedAssistantCount, int upgradedToolCount) {
        this.upgradedAssistantCount = upgradedAssistantCount;
        this.upgradedToolCount = upgradedToolCount;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null and objects of other types compare unequal.
        if (!(obj instanceof UpgradeResult)) {
            return false;
        }
        UpgradeResult other = (UpgradeResult) obj;
        if (upgradedAssistantCount != other.upgradedAssistantCount) return false;
        return upgradedToolCount == other.upgradedToolCount;
    }

    public final int hashCode() {
        // The hash is the assistant count times 31 plus the tool count, so (2, 3) gives 65. (0,
        // 65) also gives 65, which is allowed because only equal objects must share a hash.
        return Integer.hashCode(this.upgradedToolCount) + (Integer.hashCode(this.upgradedAssistantCount) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("UpgradeResult(upgradedAssistantCount=");
        sb.append(this.upgradedAssistantCount);
        sb.append(", upgradedToolCount=");
        // For (2, 3) this yields UpgradeResult(upgradedAssistantCount=2, upgradedToolCount=3).
        return sb.append(this.upgradedToolCount).append(")").toString();
    }
}
