/*
 * Names a database, hands out a writable SqliteDatabase and turns write-ahead logging on or off.
 */
package db;

import java.io.Closeable;

public interface SqliteOpenHelper extends Closeable {
    String getDatabaseName();
    SqliteDatabase getWritableDatabase();
    void setWriteAheadLoggingEnabled(boolean enabled);
}
