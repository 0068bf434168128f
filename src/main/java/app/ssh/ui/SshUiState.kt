/*
 * Immutable snapshot of the SSH screen; loading starts true, so the spinner shows until the first
 * refresh completes.
 */
package app.ssh.ui

data class SshUiState(
    val installed: Boolean = false,
    val running: Boolean = false,
    val port: Int = 8022,
    val ips: List<String> = emptyList(),
    val loading: Boolean = true,
    val busy: Boolean = false,
    val messageEvent: SshMessage? = null,
    val error: String? = null,
)
