/*
 * Adapts an Android SQLiteProgram to the SqliteStatement interface by forwarding every bind and
 * close call unchanged. Bind indexes follow SQLite's 1-based parameter numbering.
 * SqliteStatementWrapper extends this class to reuse the binding and adds execution.
 */
package sqlite

import android.database.sqlite.SQLiteProgram
import db.SqliteStatement

/**
 * A wrapper that delegates to an [SQLiteProgram]
 */
open class SqliteProgramWrapper(
    val program: SQLiteProgram
) : SqliteStatement {
    override fun bindLong(index: Int, value: Long) {
        program.bindLong(index, value)
    }

    override fun bindString(index: Int, value: String) {
        program.bindString(index, value)
    }

    override fun bindNull(index: Int) {
        program.bindNull(index)
    }

    override fun close() {
        program.close()
    }

    override fun bindDouble(index: Int, value: Double) {
        program.bindDouble(index, value)
    }

    override fun bindBlob(index: Int, value: ByteArray) {
        program.bindBlob(index, value)
    }
}
