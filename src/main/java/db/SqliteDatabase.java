/*
 * Abstracts one SQLite connection: transaction control, raw SQL execution, statement compilation,
 * and cursor queries built from SqliteQuery objects that bind their own arguments to the
 * statement.
 */
package db;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

public interface SqliteDatabase extends Closeable {
    void beginTransaction();
    void beginTransactionNonExclusive();
    void endTransaction();
    void setTransactionSuccessful();
    boolean inTransaction();

    boolean isOpen();

    void execSQL(String sql);
    void execSQLWithArgs(String sql, Object[] args);

    PreparedStatement compileStatement(String sql);

    Cursor rawQuery(SqliteQuery query);
    Cursor rawQueryWithSignal(SqliteQuery query, CancellationSignal cancellationSignal);

    boolean isDbLockedByCurrentThread();
    void yieldIfContended();
}
