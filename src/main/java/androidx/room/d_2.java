package androidx.room;

import db.SqliteOpenHelper;

/**
 * Gives callers access to the underlying SqliteOpenHelper delegate.
 */
public interface d_2 {
    SqliteOpenHelper getDelegate();
}
