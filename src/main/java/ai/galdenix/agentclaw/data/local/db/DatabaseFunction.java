/*
 * Wraps AppDatabase_Impl factory calls as a no-argument Kotlin function. The index captured at
 * construction decides which DAO or component invoke returns, so a single class can serve each
 * lazily created member.
 */
package ai.galdenix.agentclaw.data.local.db;

import kotlin.jvm.functions.Function0;

public final class DatabaseFunction implements Function0 {
    public final AppDatabase_Impl database;
    public final int index;

    public DatabaseFunction(
            AppDatabase_Impl appDatabase_Impl,
            int index
    ) {
        this.database = appDatabase_Impl;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        AppDatabase_Impl appDatabase = this.database;
        // Indices 0 to 5 each pick one factory. Any other value, such as 6 or -1, falls to the
        // default and calls auth.
        switch (i) {
            case 0:
                return AppDatabase_Impl.createChatMessageDao(appDatabase);
            case 1:
                return AppDatabase_Impl.createChatSessionDao(appDatabase);
            case 2:
                return AppDatabase_Impl.createSearchDao(appDatabase);
            case 3:
                return AppDatabase_Impl.getSyncedSegmentsMeta(appDatabase);
            case 4:
                return AppDatabase_Impl.createSyncedMessageDao(appDatabase);
            case 5:
                return AppDatabase_Impl.createSyncedToolCallDao(appDatabase);
            default:
                return AppDatabase_Impl.auth(appDatabase);
        }
    }
}
