/*
 * Pairs SQL text with bindTo, which supplies its parameter values to a statement.
 */
package db;

public interface SqliteQuery {
    String getSql();

    void bindTo(SqliteStatement statement);
}
