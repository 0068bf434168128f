// Stand-in for the Termux terminal-emulator library (JitPack, not served): only the members this app calls.
package com.termux.terminal

/** Told on the main thread when a session's output changes and when its process ends. */
interface TerminalSessionClient {
    fun onTextChanged(changedSession: TerminalSession)
    fun onSessionFinished(finishedSession: TerminalSession)
}
