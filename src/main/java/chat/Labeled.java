package chat;

/**
 * Base for types that supply a display label string.
 */
public abstract class Labeled {
    public abstract String label();
}
