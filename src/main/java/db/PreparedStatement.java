/*
 * Statement whose bound parameters are run by execute, which returns nothing.
 */
package db;

public interface PreparedStatement extends SqliteStatement {
    void execute();
}
