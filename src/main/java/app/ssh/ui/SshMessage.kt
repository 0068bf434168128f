package app.ssh.ui

/** One-shot messages of the SSH screen, shown as a toast once. */
enum class SshMessage { PASSWORD_UPDATED }
