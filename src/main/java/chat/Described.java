package chat;

/**
 * Base for types that supply a description string.
 */
public abstract class Described {
    public abstract String description();
}
