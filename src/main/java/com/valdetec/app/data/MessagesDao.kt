package com.valdetec.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface MessagesDao {
    /**
     * Fails on a duplicate id; store overwrites instead.
     */
    @Insert
    suspend fun insert(message: DirectMessage)

    @Upsert
    suspend fun store(message: DirectMessage)

    @Upsert
    suspend fun storeDraft(draft: MessageDraft)

    @Query("SELECT attachment FROM direct_messages WHERE (senderId = :userId OR recipientId = :userId) AND attachment IS NOT NULL UNION SELECT attachment FROM message_drafts WHERE (ownerId = :userId OR recipientId = :userId) AND attachment IS NOT NULL")
    suspend fun attachmentsForUser(userId: String): List<String>

    @Query("SELECT (SELECT COUNT(*) FROM direct_messages WHERE attachment = :attachment) + (SELECT COUNT(*) FROM message_drafts WHERE attachment = :attachment)")
    suspend fun attachmentReferences(attachment: String): Int

    /**
     * Unread or undelivered incoming messages, the newest incoming one, and the latest message of
     * each conversation of the user.
     */
    @Query(
        """
        SELECT m.* FROM direct_messages m WHERE (m.senderId = :userId OR m.recipientId = :userId) AND (
            (m.recipientId = :userId AND (m.`read` = 0 OR m.delivered = 0))
            OR m.id = (SELECT id FROM direct_messages WHERE recipientId = :userId ORDER BY createdAt DESC, id DESC LIMIT 1)
            OR NOT EXISTS (
                SELECT 1 FROM direct_messages newer WHERE
                    ((newer.senderId = m.senderId AND newer.recipientId = m.recipientId)
                    OR (newer.senderId = m.recipientId AND newer.recipientId = m.senderId))
                    AND (newer.createdAt > m.createdAt OR (newer.createdAt = m.createdAt AND newer.id > m.id))
            )
        )
    """
    )
    fun observeInbox(userId: String): Flow<List<DirectMessage>>

    @Query(
        """
        SELECT * FROM direct_messages
        WHERE (senderId = :owner AND recipientId = :peer) OR (senderId = :peer AND recipientId = :owner)
        ORDER BY createdAt DESC, id DESC LIMIT :limit
    """
    )
    fun observeConversation(owner: String, peer: String, limit: Int): Flow<List<DirectMessage>>

    @Query("SELECT id FROM direct_messages WHERE recipientId = :owner AND senderId = :peer AND `read` = 0 ORDER BY createdAt, id LIMIT 500")
    suspend fun unreadIds(owner: String, peer: String): List<String>

    @Query("SELECT id FROM direct_messages WHERE recipientId = :owner AND delivered = 0 ORDER BY createdAt, id LIMIT 500")
    suspend fun undeliveredIds(owner: String): List<String>

    @Query("SELECT * FROM direct_messages WHERE id = :id")
    suspend fun find(id: String): DirectMessage?

    @Query("SELECT COUNT(*) FROM direct_messages WHERE recipientId = :owner AND `read` = 0")
    suspend fun unreadCount(owner: String): Int

    @Query("SELECT id FROM direct_messages WHERE recipientId = :owner ORDER BY createdAt DESC, id DESC LIMIT 1")
    suspend fun latestIncoming(owner: String): String?

    @Query("SELECT * FROM message_drafts WHERE ownerId = :ownerId")
    fun observeDrafts(ownerId: String): Flow<List<MessageDraft>>

    @Query("DELETE FROM direct_messages WHERE senderId = :userId OR recipientId = :userId")
    suspend fun clearUserMessages(userId: String)

    @Query("DELETE FROM message_drafts WHERE ownerId = :userId OR recipientId = :userId")
    suspend fun clearUserDrafts(userId: String)

    @Query("UPDATE direct_messages SET `read` = 1, delivered = 1 WHERE recipientId = :recipientId AND senderId = :senderId AND `read` = 0")
    suspend fun markRead(recipientId: String, senderId: String)

    @Query("UPDATE direct_messages SET delivered = 1 WHERE recipientId = :recipientId AND delivered = 0")
    suspend fun markDelivered(recipientId: String)

    @Query("UPDATE direct_messages SET `read` = 1, delivered = 1 WHERE recipientId = :owner AND id IN (:ids)")
    suspend fun markReadIds(owner: String, ids: List<String>)

    @Query("UPDATE direct_messages SET delivered = 1 WHERE recipientId = :owner AND id IN (:ids)")
    suspend fun markDeliveredIds(owner: String, ids: List<String>)

    @Query("DELETE FROM message_drafts WHERE ownerId = :ownerId AND recipientId = :recipientId")
    suspend fun removeDraft(ownerId: String, recipientId: String)

    /**
     * Deletes the draft only if it still holds exactly what was sent.
     */
    @Query("DELETE FROM message_drafts WHERE ownerId = :ownerId AND recipientId = :recipientId AND text = :text AND coinReference IS :coinReference AND attachment IS :attachment AND replyToId IS :replyToId")
    suspend fun removeSentDraft(
        ownerId: String,
        recipientId: String,
        text: String,
        coinReference: String?,
        attachment: String?,
        replyToId: String?,
    )
}
