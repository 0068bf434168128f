/*
 * Search state carrying a failure message, printed as Error(message=...).
 */
package app.chat.util

data class ErrorState(val message: String) : SearchState {
    override fun toString(): String = "Error(message=$message)"
}
