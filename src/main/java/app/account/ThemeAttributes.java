/*
 * Holds one shared array of four fixed int values.
 */
package app.account;

public abstract class ThemeAttributes {
    public static final int[] attributes = {2130969519, 2130969520, 2130969521, 2130969522};
}
