/*
 * Closeable statement whose parameters are set by position as long, string, null, double or blob
 * values.
 */
package db;

import java.io.Closeable;

public interface SqliteStatement extends Closeable {
    void bindLong(int index, long value);
    void bindString(int index, String value);
    void bindNull(int index);
    void bindDouble(int index, double value);
    void bindBlob(int index, byte[] value);
}
