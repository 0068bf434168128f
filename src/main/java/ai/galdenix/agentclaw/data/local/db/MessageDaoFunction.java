/*
 * Adapts one of two message-update calls to a one-argument Kotlin function. sessionId and type are
 * captured, and the ActionResult given to invoke completes the call.
 */
package ai.galdenix.agentclaw.data.local.db;

import core.ActionResult;

import kotlin.jvm.functions.Function1;

public final class MessageDaoFunction implements Function1 {
    public final String type;
    public final String sessionId;
    public final int index;

    public MessageDaoFunction(
            String sessionId,
            String type,
            int index
    ) {
        this.index = index;
        this.sessionId = sessionId;
        this.type = type;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        String sessionId = this.sessionId;
        ActionResult actionResult = (ActionResult) obj;
        String type = this.type;
        // Index 0 updates chat message content, and any other index updates the synced message
        // send status. Both calls get the same arguments, in the same order.
        switch (i) {
            case 0:
                return ChatMessageDao_Impl.updateMessageContent(sessionId, type, actionResult);
            default:
                return SyncedMessageDao_Impl.executeUpdateSendStatus(sessionId, type, actionResult);
        }
    }
}
