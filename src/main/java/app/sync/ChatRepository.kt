/*
 * Gives the chat screens their stored sessions and messages through the shared database's session
 * and message DAOs, which are fetched once at construction. The two Flow methods turn the DAOs'
 * observable queries into UI list items. The suspend methods read or write single rows, mapping
 * between entities and domain models. updateTitle reads through getSession before it writes, so it
 * quietly does nothing for an unknown id.
 */
package app.sync

import ai.galdenix.agentclaw.data.local.db.AppDatabase
import ai.galdenix.agentclaw.data.local.db.ChatMessageDao
import ai.galdenix.agentclaw.data.local.db.ChatMessageEntity
import ai.galdenix.agentclaw.data.local.db.ChatSessionDao
import ai.galdenix.agentclaw.data.local.db.ChatSessionEntity
import ai.galdenix.agentclaw.domain.model.ChatMessage
import ai.galdenix.agentclaw.domain.model.ChatRole
import ai.galdenix.agentclaw.domain.model.ChatSession

import android.content.Context
import androidx.lifecycle.asFlow
import chat.ChatSessionItem
import chat.Labeled
import chat.MessageItemMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import java.util.UUID

class ChatRepository(context: Context) {
    val sessionDao: ChatSessionDao
    val messageDao: ChatMessageDao

    init {
        // The application context is used so that the database singleton never keeps a
        // shorter-lived context alive.
        val database = AppDatabase.getInstance(context.applicationContext)
        sessionDao = database.chatSessionDao()
        messageDao = database.chatMessageDao()
    }

    /** The drawer's sessions, most recently updated first; emits again on every change. */
    fun sessions(): Flow<List<ChatSessionItem>> =
        sessionDao.getAllSessions().asFlow().map { list -> list.map { ChatSessionItem(it.id, it.title, it.updatedAt) } }

    /** The session's messages as list items, oldest first; emits again on every change. */
    fun messages(sessionId: String): Flow<List<Labeled>> =
        messageDao.getMessages(sessionId).asFlow().map { list -> list.map { MessageItemMapper.toChatItem(it.toDomain()) } }

    suspend fun createSession(title: String): ChatSession {
        // One timestamp feeds both createdAt and updatedAt, so a new session first sorts by its
        // creation time.
        val now = System.currentTimeMillis()
        val session = ChatSession(
            id = UUID.randomUUID().toString(),
            title = title,
            createdAt = now,
            updatedAt = now
        )
        sessionDao.insert(ChatSessionEntity.fromDomain(session))
        return session
    }

    suspend fun getSession(id: String): ChatSession? {
        return sessionDao.getById(id)?.toDomain()
    }

    suspend fun getMessages(sessionId: String): List<ChatMessage> {
        return messageDao.getMessagesList(sessionId).map { it.toDomain() }
    }

    suspend fun updateTitle(id: String, title: String) {
        // If the session no longer exists, nothing is written.
        val session = getSession(id) ?: return
        val now = System.currentTimeMillis()
        // Only a session that still has the default title takes the given text as its title
        val newTitle = if (session.title == "新对话") {
            val trimmed = title.trim()
            // A 40-character text becomes its first 30 characters plus "...", 33 in all. Text of
            // 30 or fewer characters is kept after trimming, and blank text gives an empty title.
            if (trimmed.length > 30) trimmed.take(30) + "..." else trimmed
        } else session.title
        // updatedAt is bumped even when the title is unchanged, which moves the session to the top
        // of sessions().
        sessionDao.update(
            ChatSessionEntity.fromDomain(
                session.copy(
                    title = newTitle,
                    updatedAt = now
                )
            )
        )
    }

    suspend fun addAssistantMessage(
        sessionId: String,
        messageId: String,
        content: String,
        timestamp: Long
    ): ChatMessage {
        // Arguments follow the ChatMessage constructor's positional order, and the final flag is
        // false for every message added here.
        val msg = ChatMessage(
            sessionId,
            messageId,
            ChatRole.ASSISTANT,
            content,
            timestamp,
            false
        )
        // Only the message row is written; the session's updatedAt is left as it was.
        messageDao.insert(ChatMessageEntity.fromDomain(msg))
        return msg
    }
}
