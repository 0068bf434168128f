package sqlite

import android.database.sqlite.SQLiteStatement
import db.PreparedStatement

/**
 * A wrapper that delegates to an [SQLiteStatement].
 */
class SqliteStatementWrapper(
    val statement: SQLiteStatement
) : SqliteProgramWrapper(statement), PreparedStatement {
    /**
     * Bindings are set through the inherited bind methods before this runs.
     */
    override fun execute() {
        statement.execute()
    }
}
