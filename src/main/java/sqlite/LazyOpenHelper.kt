package sqlite

import android.content.Context
import common.DelegateInitializer
import db.SqliteDatabase
import db.SqliteOpenHelper
import dialog.AlertDialogBuilder

/**
 * An open helper that creates its underlying helper only on first use.
 */
class LazyOpenHelper(
    val context: Context,
    override val databaseName: String?,
    val callback: AlertDialogBuilder
) : SqliteOpenHelper {
    // Builds the underlying helper from this helper's context, name, callback and WAL setting
    private val delegate: Lazy<ProviderResultEvent> = lazy(DelegateInitializer<ProviderResultEvent>(this, 2))

    /**
     * Only a record when the underlying helper does not exist yet; it is read when that helper is
     * built.
     */
    @JvmField
    var writeAheadLoggingEnabled: Boolean = false

    override val writableDatabase: SqliteDatabase
        get() = delegate.value.getDatabase(true)

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        // Checking isInitialized keeps this call from building the underlying helper; the flag
        // below covers the not-yet-built case.
        if (delegate.isInitialized()) {
            delegate.value.setWriteAheadLoggingEnabled(enabled)
        }
        writeAheadLoggingEnabled = enabled
    }

    override fun close() {
        // Closing before first use does nothing, so no helper is built just to be closed.
        if (delegate.isInitialized()) {
            delegate.value.close()
        }
    }
}
