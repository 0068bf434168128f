package ai.galdenix.agentclaw.domain.model

/**
 * A package the user may add to the device. [checkPath] is the package's main binary, relative to
 * the install folder: the package counts as installed while that file exists.
 */
data class OptionalPackage(
    val id: String,
    val name: String,
    val description: String,
    val estimatedSize: String,
    val checkPath: String,
) {
    companion object {
        val GO = OptionalPackage("go", "Go", "The Go toolchain: go build, go run, go test.", "250 MB", "go/bin/go")
        val BREW = OptionalPackage("brew", "Homebrew", "The brew package manager for command-line tools.", "120 MB", "brew/bin/brew")
        val SSH = OptionalPackage("ssh", "SSH", "An SSH server so other computers can log in to this device.", "5 MB", "ssh/bin/sshd")
        val ALL = listOf(GO, BREW, SSH)
    }
}
