/*
 * Declares the Room database over the local chat tables and the synced_* cache of gateway
 * sessions, messages, segments and tool calls, and keeps one open instance per application
 * context. Callers get it from getInstance and reach each table through its DAO accessor.
 */
package ai.galdenix.agentclaw.data.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.execSQL
import androidx.room.useWriterConnection

@Database(
    entities = [
        ChatSessionEntity::class, ChatMessageEntity::class, SyncedSessionEntity::class,
        SyncedMessageEntity::class, SyncedSegmentEntity::class, SyncedToolCallEntity::class,
    ],
    version = 7,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun chatSessionDao(): ChatSessionDao

    abstract fun chatMessageDao(): ChatMessageDao

    abstract fun syncedSessionDao(): SyncedSessionDao

    abstract fun syncedMessageDao(): SyncedMessageDao

    abstract fun syncedSegmentDao(): SyncedSegmentDao

    abstract fun syncedToolCallDao(): SyncedToolCallDao

    abstract fun searchDao(): SearchDao

    /** Rebuilds the indexes of the database (the synced_* lookups by session, message and segment). */
    suspend fun rebuildSearchIndexes() {
        // A bare REINDEX rebuilds every index in the database; it runs on the writer connection,
        // so other writes wait until it ends.
        useWriterConnection { it.execSQL("REINDEX") }
    }

    companion object {
        private const val DATABASE_NAME = "agentclaw.db"

        @Volatile
        private var instance: AppDatabase? = null

        // The Application the instance was opened for; a new one (a new process) opens its own.
        @Volatile
        private var owner: Context? = null

        /**
         * The unlocked fast path reads the volatile fields. The synchronized block checks again so
         * that two racing callers build only one database. A different application context builds
         * a new database, which replaces both instance and owner.
         */
        fun getInstance(context: Context): AppDatabase =
            instance?.takeIf { owner === context.applicationContext } ?: synchronized(this) {
                instance?.takeIf { owner === context.applicationContext }
                    ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                        .build()
                        .also { instance = it; owner = context.applicationContext }
            }
    }
}
