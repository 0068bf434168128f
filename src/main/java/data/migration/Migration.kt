package data.migration

/**
 * Used to move from one version of the database schema to the next.
 *
 * Each [Migration] handles the movement between two versions in [startVersion]
 * and [endVersion].
 *
 * @property startVersion The version this migration starts from.
 * @property endVersion The version this migration ends at.
 * @constructor Creates a new [Migration].
 */
abstract class Migration(
    @JvmField public val startVersion: Int,
    @JvmField public val endVersion: Int,
) {
    /**
     * The migrate function which should modify the passed [connection].
     *
     * @param connection The connection this migration is executed on.
     */
    open fun migrate(connection: C1.a_2) {
        // Checked first because every argument matches the C1.a_2 branch below; anything that is
        // not a w1.a_2 ends in NotImplementedError unless a subclass overrides this function.
        when (connection) {
            is w1.a_2 ->
                migrate(connection.a)
            is C1.a_2 ->
                throw NotImplementedError(
                    "Migration functionality with a provided " +
                    "SQLiteDriver requires overriding the " +
                    "migrate(SQLiteConnection) function.",
                )
        }
    }

    /**
     * The migrate function which should modify the passed [db].
     *
     * @param db The connection this migration is executed on.
     */
    abstract fun migrate(db: D1.a_2)
}
