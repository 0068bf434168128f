/*
 * Defines seven node states as plain constants with no fields or behavior.
 */
package ai.galdenix.agentclaw.domain.model

enum class NodeStatus {
    DISABLED, DISCONNECTED, CONNECTING, CHALLENGING, PAIRING, PAIRED, ERROR,
}
