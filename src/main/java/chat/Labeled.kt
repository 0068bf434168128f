package chat

/**
 * Base for types that supply a display label string. Sealed, so a when over the message items
 * needs no else branch.
 */
sealed class Labeled {
    abstract fun label(): String
}
