package app.terminal.ui

/** The terminal screen these collectors and listeners serve. */
typealias TerminalActivity = ai.galdenix.agentclaw.ui.terminal.TerminalActivity
