/*
 * Adapts batch lookups and deletes of synced segments and tool calls to a one-argument Kotlin
 * function. The session id and id list are captured, and the ActionResult given to invoke is
 * passed through with them.
 */
package ai.galdenix.agentclaw.data.local.db;

import core.ActionResult;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SyncedDaoFunction implements Function1 {
    public final String sessionId;
    public final List messageIds;
    public final int index;

    public SyncedDaoFunction(
            int index,
            String sessionId,
            List messageIds
    ) {
        this.index = index;
        this.sessionId = sessionId;
        this.messageIds = messageIds;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        String sessionId = this.sessionId;
        ActionResult actionResult = (ActionResult) obj;
        List messageIds = this.messageIds;
        // Indices 0 and 1 get and delete segments, index 2 gets tool calls, and any other index
        // deletes tool calls. Each branch receives the same list.
        switch (i) {
            case 0:
                return SyncedSegmentDao_Impl.getByMessageIdsOn(sessionId, messageIds, actionResult);
            case 1:
                return SyncedSegmentDao_Impl.deleteByMessageIdsOn(sessionId, messageIds, actionResult);
            case 2:
                return SyncedToolCallDao_Impl.runGetBySegmentIds(sessionId, messageIds, actionResult);
            default:
                return SyncedToolCallDao_Impl.runDeleteBySegmentIds(sessionId, messageIds, actionResult);
        }
    }
}
