/*
 * Holds one static Option, built with 1 when the class initialises.
 */
package ipc;

import support.Option;

public abstract class SharedHolder {

    public static final Option DEFAULT = new Option(1);
}
