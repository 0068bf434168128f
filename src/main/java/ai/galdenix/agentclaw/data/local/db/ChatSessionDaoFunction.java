/*
 * Adapts a session insert or update to a one-argument Kotlin function. The DAO, the entity and a
 * selector index are captured up front, and the ActionResult given to invoke is passed to the
 * chosen DAO method.
 */
package ai.galdenix.agentclaw.data.local.db;

import core.ActionResult;

import kotlin.jvm.functions.Function1;

public final class ChatSessionDaoFunction implements Function1 {
    public final ChatSessionDao_Impl dao;
    public final int index;
    public final ChatSessionEntity entity;

    public ChatSessionDaoFunction(
            ChatSessionDao_Impl chatSessionDao_Impl,
            ChatSessionEntity entity,
            int index
    ) {
        this.index = index;
        this.dao = chatSessionDao_Impl;
        this.entity = entity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        ChatSessionEntity chatSessionEntity = this.entity;
        // A ClassCastException is thrown if the argument is not an ActionResult.
        ActionResult actionResult = (ActionResult) obj;
        ChatSessionDao_Impl chatSessionDao_Impl = this.dao;
        // Index 0 inserts, and any other value, including negatives, updates.
        switch (i) {
            case 0:
                return ChatSessionDao_Impl.insertSession(chatSessionDao_Impl, chatSessionEntity, actionResult);
            default:
                return ChatSessionDao_Impl.updateSession(chatSessionDao_Impl, chatSessionEntity, actionResult);
        }
    }
}
