package chat

/**
 * Base for types that supply a description string. Sealed (a session list row is a HeaderItem or
 * a SessionItem), so a when over the rows needs no else branch.
 */
sealed class Described {
    abstract fun description(): String
}
