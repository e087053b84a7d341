/*
 * Implements MessagesDao over a Room database holding two tables: direct_messages, keyed by id,
 * and message_drafts, keyed by the ownerId and recipientId pair. Writes go through
 * performSuspending as non-read-only transactions, either through the insert and upsert adapters
 * built once in the constructor or through hand-bound UPDATE and DELETE statements. One-shot reads
 * run read-only without a transaction. The observe methods wrap their query in createFlow, which
 * re-runs it whenever the named table changes. Every hand-written query prepares a statement,
 * binds positional arguments in order starting at 1, steps through the rows and closes the
 * statement in a finally block, so an exception during binding or reading still releases it.
 */
package com.valdetec.app.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Holds the database and three statement adapters that every DAO call shares; the adapters keep no
 * per-call state, so concurrent calls can reuse them.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "REMOVAL")
public class MessagesDao_Impl(
  __db: RoomDatabase,
) : MessagesDao {
  /**
   * Passed to every performSuspending and createFlow call, so all work runs on this database's
   * connections and transaction handling.
   */
  private val __db: RoomDatabase

  /**
   * Backs insert only; INSERT OR ABORT makes a second message with an existing id fail with a
   * constraint error instead of overwriting the stored row.
   */
  private val __insertAdapterOfDirectMessage: EntityInsertAdapter<DirectMessage>

  /**
   * Backs store: the upsert adapter first tries the plain INSERT and, when that hits a uniqueness
   * conflict on the key, runs the paired UPDATE instead, so a message with a known id is rewritten
   * in place.
   */
  private val __upsertAdapterOfDirectMessage: EntityUpsertAdapter<DirectMessage>

  /**
   * Backs storeDraft; the UPDATE half matches on both ownerId and recipientId, so each owner keeps
   * at most one draft row per recipient and saving again replaces it.
   */
  private val __upsertAdapterOfMessageDraft: EntityUpsertAdapter<MessageDraft>
  init {
    this.__db = __db
    this.__insertAdapterOfDirectMessage = object : EntityInsertAdapter<DirectMessage>() {
      // The column list fixes the bind order: index 1 is id through index 10 replyToId, and bind
      // below must use the same positions.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `direct_messages` (`id`,`senderId`,`recipientId`,`text`,`createdAt`,`read`,`coinReference`,`delivered`,`attachment`,`replyToId`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Maps one DirectMessage onto the ten placeholders; booleans become 1 or 0 and nullable
      // strings become SQL NULL rather than empty text.
      protected override fun bind(statement: SQLiteStatement, entity: DirectMessage) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.senderId)
        statement.bindText(3, entity.recipientId)
        statement.bindText(4, entity.text)
        statement.bindLong(5, entity.createdAt)
        // SQLite has no boolean type, so read is stored as an integer; the readers turn any
        // nonzero value back into true.
        val _tmp: Int = if (entity.read) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmpCoinReference: String? = entity.coinReference
        // Binding NULL here is what lets other queries test these columns with IS NULL, IS NOT
        // NULL or IS ?.
        if (_tmpCoinReference == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCoinReference)
        }
        val _tmp_1: Int = if (entity.delivered) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        val _tmpAttachment: String? = entity.attachment
        if (_tmpAttachment == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAttachment)
        }
        val _tmpReplyToId: String? = entity.replyToId
        if (_tmpReplyToId == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpReplyToId)
        }
      }
    }
    // The insert half omits OR ABORT on purpose in effect: the default conflict behaviour raises
    // the uniqueness error, which is the signal the upsert adapter needs to switch to the UPDATE
    // below.
    this.__upsertAdapterOfDirectMessage = EntityUpsertAdapter<DirectMessage>(object :
        EntityInsertAdapter<DirectMessage>() {
      protected override fun createQuery(): String =
          "INSERT INTO `direct_messages` (`id`,`senderId`,`recipientId`,`text`,`createdAt`,`read`,`coinReference`,`delivered`,`attachment`,`replyToId`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DirectMessage) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.senderId)
        statement.bindText(3, entity.recipientId)
        statement.bindText(4, entity.text)
        statement.bindLong(5, entity.createdAt)
        val _tmp: Int = if (entity.read) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmpCoinReference: String? = entity.coinReference
        if (_tmpCoinReference == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCoinReference)
        }
        val _tmp_1: Int = if (entity.delivered) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        val _tmpAttachment: String? = entity.attachment
        if (_tmpAttachment == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAttachment)
        }
        val _tmpReplyToId: String? = entity.replyToId
        if (_tmpReplyToId == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpReplyToId)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<DirectMessage>() {
      // Rewrites every column of the row whose id matches, including id itself; since the eleventh
      // argument is the same id, the key never changes.
      protected override fun createQuery(): String =
          "UPDATE `direct_messages` SET `id` = ?,`senderId` = ?,`recipientId` = ?,`text` = ?,`createdAt` = ?,`read` = ?,`coinReference` = ?,`delivered` = ?,`attachment` = ?,`replyToId` = ? WHERE `id` = ?"

      // Binds the same ten values as the insert half, then the id again for the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: DirectMessage) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.senderId)
        statement.bindText(3, entity.recipientId)
        statement.bindText(4, entity.text)
        statement.bindLong(5, entity.createdAt)
        val _tmp: Int = if (entity.read) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmpCoinReference: String? = entity.coinReference
        if (_tmpCoinReference == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCoinReference)
        }
        val _tmp_1: Int = if (entity.delivered) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        val _tmpAttachment: String? = entity.attachment
        if (_tmpAttachment == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpAttachment)
        }
        val _tmpReplyToId: String? = entity.replyToId
        if (_tmpReplyToId == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpReplyToId)
        }
        // Index 11 is the WHERE id = ? placeholder; leaving it unbound would make the UPDATE match
        // no rows.
        statement.bindText(11, entity.id)
      }
    })
    // Same insert-then-update pattern as for messages, but the table's key is the ownerId and
    // recipientId pair.
    this.__upsertAdapterOfMessageDraft = EntityUpsertAdapter<MessageDraft>(object :
        EntityInsertAdapter<MessageDraft>() {
      protected override fun createQuery(): String =
          "INSERT INTO `message_drafts` (`ownerId`,`recipientId`,`text`,`coinReference`,`updatedAt`,`attachment`,`replyToId`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MessageDraft) {
        statement.bindText(1, entity.ownerId)
        statement.bindText(2, entity.recipientId)
        statement.bindText(3, entity.text)
        val _tmpCoinReference: String? = entity.coinReference
        if (_tmpCoinReference == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCoinReference)
        }
        statement.bindLong(5, entity.updatedAt)
        val _tmpAttachment: String? = entity.attachment
        if (_tmpAttachment == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpAttachment)
        }
        val _tmpReplyToId: String? = entity.replyToId
        if (_tmpReplyToId == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpReplyToId)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MessageDraft>() {
      // The WHERE clause uses both key columns, so a draft for owner A to recipient B never
      // overwrites A's draft to C.
      protected override fun createQuery(): String =
          "UPDATE `message_drafts` SET `ownerId` = ?,`recipientId` = ?,`text` = ?,`coinReference` = ?,`updatedAt` = ?,`attachment` = ?,`replyToId` = ? WHERE `ownerId` = ? AND `recipientId` = ?"

      // Seven column values at indices 1 to 7, then the two key columns again for the WHERE
      // clause.
      protected override fun bind(statement: SQLiteStatement, entity: MessageDraft) {
        statement.bindText(1, entity.ownerId)
        statement.bindText(2, entity.recipientId)
        statement.bindText(3, entity.text)
        val _tmpCoinReference: String? = entity.coinReference
        if (_tmpCoinReference == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCoinReference)
        }
        statement.bindLong(5, entity.updatedAt)
        val _tmpAttachment: String? = entity.attachment
        if (_tmpAttachment == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpAttachment)
        }
        val _tmpReplyToId: String? = entity.replyToId
        if (_tmpReplyToId == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpReplyToId)
        }
        // Indices 8 and 9 repeat ownerId and recipientId to select the existing draft row.
        statement.bindText(8, entity.ownerId)
        statement.bindText(9, entity.recipientId)
      }
    })
  }

  /**
   * Fails on a duplicate id because of the OR ABORT adapter; use store when an already-known
   * message may arrive again.
   */
  public override suspend fun insert(message: DirectMessage): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfDirectMessage.insert(_connection, message)
  }

  /**
   * Inserts a new message or, if its id already exists, overwrites every column with the given
   * values, including read and delivered.
   */
  public override suspend fun store(message: DirectMessage): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfDirectMessage.upsert(_connection, message)
  }

  /**
   * Saving a draft for an owner and recipient pair that already has one replaces its text,
   * coinReference, updatedAt, attachment and replyToId.
   */
  public override suspend fun storeDraft(draft: MessageDraft): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfMessageDraft.upsert(_connection, draft)
  }

  /**
   * Collects every attachment value linked to the user from both tables: messages they sent or
   * received and drafts they own or that are addressed to them. UNION removes duplicates, so an
   * attachment used by two messages and one draft appears once. The IS NOT NULL filters keep NULL
   * rows out, which is why getText(0) below needs no null check.
   */
  public override suspend fun attachmentsForUser(userId: String): List<String> {
    val _sql: String =
        "SELECT attachment FROM direct_messages WHERE (senderId = ? OR recipientId = ?) AND attachment IS NOT NULL UNION SELECT attachment FROM message_drafts WHERE (ownerId = ? OR recipientId = ?) AND attachment IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // All four placeholders take the same userId: two for the message sender and recipient
        // test, two for the draft owner and recipient test.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        _argIndex = 3
        _stmt.bindText(_argIndex, userId)
        _argIndex = 4
        _stmt.bindText(_argIndex, userId)
        buildList {
          while (_stmt.step()) {
            val _item: String
            _item = _stmt.getText(0)
            add(_item)
          }
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts how many rows in both tables point at the given attachment; for example two messages
   * and one draft give 2 + 1 = 3, and 0 means no message or draft references it.
   */
  public override suspend fun attachmentReferences(attachment: String): Int {
    val _sql: String =
        "SELECT (SELECT COUNT(*) FROM direct_messages WHERE attachment = ?) + (SELECT COUNT(*) FROM message_drafts WHERE attachment = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, attachment)
        _argIndex = 2
        _stmt.bindText(_argIndex, attachment)
        // The scalar SELECT yields exactly one row, so the else branch returning 0 only guards
        // against an empty result.
        if (_stmt.step()) {
          val _result: Int
          // The count is read as a Long and narrowed to Int.
          _result = _stmt.getLong(0).toInt()
          _result
        } else  {
          0
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds the user's inbox from messages they sent or received. A row is kept when any of three
   * tests holds: it is addressed to the user and still unread or undelivered; it is the single
   * newest message addressed to the user; or no newer message exists between the same two people
   * in either direction. A message is newer when its createdAt is larger, or equal with a larger
   * id. Example: A sends x to B at 5 and B answers y at 7; for A only y survives the third test,
   * and x stays out unless another test applies. The query has no ORDER BY, so callers must sort.
   */
  public override fun observeInbox(userId: String): Flow<List<DirectMessage>> {
    val _sql: String =
        "\n        SELECT m.* FROM direct_messages m WHERE (m.senderId = ? OR m.recipientId = ?) AND (\n            (m.recipientId = ? AND (m.`read` = 0 OR m.delivered = 0))\n            OR m.id = (SELECT id FROM direct_messages WHERE recipientId = ? ORDER BY createdAt DESC, id DESC LIMIT 1)\n            OR NOT EXISTS (\n                SELECT 1 FROM direct_messages newer WHERE\n                    ((newer.senderId = m.senderId AND newer.recipientId = m.recipientId)\n                    OR (newer.senderId = m.recipientId AND newer.recipientId = m.senderId))\n                    AND (newer.createdAt > m.createdAt OR (newer.createdAt = m.createdAt AND newer.id > m.id))\n            )\n        )\n    "
    // Subscribes to invalidations of direct_messages, so any insert, upsert, update or delete
    // there re-runs this query and emits a fresh list.
    return createFlow(__db, false, arrayOf("direct_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The same userId fills all four placeholders: sender, recipient, the unread test's
        // recipient and the newest-incoming subquery's recipient.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        _argIndex = 3
        _stmt.bindText(_argIndex, userId)
        _argIndex = 4
        _stmt.bindText(_argIndex, userId)
        // Column positions are looked up by name once before the loop, so SELECT m.* can return
        // columns in any order; a missing column throws here rather than yielding wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfRecipientId: Int = getColumnIndexOrThrow(_stmt, "recipientId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRead: Int = getColumnIndexOrThrow(_stmt, "read")
        val _columnIndexOfCoinReference: Int = getColumnIndexOrThrow(_stmt, "coinReference")
        val _columnIndexOfDelivered: Int = getColumnIndexOrThrow(_stmt, "delivered")
        val _columnIndexOfAttachment: Int = getColumnIndexOrThrow(_stmt, "attachment")
        val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "replyToId")
        val _result: MutableList<DirectMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: DirectMessage
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpRecipientId: String
          _tmpRecipientId = _stmt.getText(_columnIndexOfRecipientId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRead: Boolean
          val _tmp: Int
          // Stored as 0 or 1 by the adapters; any nonzero value reads back as true.
          _tmp = _stmt.getLong(_columnIndexOfRead).toInt()
          _tmpRead = _tmp != 0
          // Nullable columns are checked with isNull first, so a SQL NULL becomes Kotlin null
          // instead of going through getText.
          val _tmpCoinReference: String?
          if (_stmt.isNull(_columnIndexOfCoinReference)) {
            _tmpCoinReference = null
          } else {
            _tmpCoinReference = _stmt.getText(_columnIndexOfCoinReference)
          }
          val _tmpDelivered: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDelivered).toInt()
          _tmpDelivered = _tmp_1 != 0
          val _tmpAttachment: String?
          if (_stmt.isNull(_columnIndexOfAttachment)) {
            _tmpAttachment = null
          } else {
            _tmpAttachment = _stmt.getText(_columnIndexOfAttachment)
          }
          val _tmpReplyToId: String?
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null
          } else {
            _tmpReplyToId = _stmt.getText(_columnIndexOfReplyToId)
          }
          // Arguments are positional and must follow DirectMessage's constructor order.
          _item =
              DirectMessage(_tmpId,_tmpSenderId,_tmpRecipientId,_tmpText,_tmpCreatedAt,_tmpRead,_tmpCoinReference,_tmpDelivered,_tmpAttachment,_tmpReplyToId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the latest messages between owner and peer in both directions, newest first, with ties
   * on createdAt broken by the larger id. At most limit rows are returned; a limit of 0 gives an
   * empty list, and in SQLite a negative LIMIT means no upper bound.
   */
  public override fun observeConversation(
    owner: String,
    peer: String,
    limit: Int,
  ): Flow<List<DirectMessage>> {
    val _sql: String =
        "\n        SELECT * FROM direct_messages\n        WHERE (senderId = ? AND recipientId = ?) OR (senderId = ? AND recipientId = ?)\n        ORDER BY createdAt DESC, id DESC LIMIT ?\n    "
    return createFlow(__db, false, arrayOf("direct_messages")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders take owner, peer, then peer, owner, so messages in both directions match;
        // the fifth placeholder is the LIMIT.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, owner)
        _argIndex = 2
        _stmt.bindText(_argIndex, peer)
        _argIndex = 3
        _stmt.bindText(_argIndex, peer)
        _argIndex = 4
        _stmt.bindText(_argIndex, owner)
        _argIndex = 5
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfRecipientId: Int = getColumnIndexOrThrow(_stmt, "recipientId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRead: Int = getColumnIndexOrThrow(_stmt, "read")
        val _columnIndexOfCoinReference: Int = getColumnIndexOrThrow(_stmt, "coinReference")
        val _columnIndexOfDelivered: Int = getColumnIndexOrThrow(_stmt, "delivered")
        val _columnIndexOfAttachment: Int = getColumnIndexOrThrow(_stmt, "attachment")
        val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "replyToId")
        val _result: MutableList<DirectMessage> = mutableListOf()
        while (_stmt.step()) {
          val _item: DirectMessage
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpRecipientId: String
          _tmpRecipientId = _stmt.getText(_columnIndexOfRecipientId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRead).toInt()
          _tmpRead = _tmp != 0
          val _tmpCoinReference: String?
          if (_stmt.isNull(_columnIndexOfCoinReference)) {
            _tmpCoinReference = null
          } else {
            _tmpCoinReference = _stmt.getText(_columnIndexOfCoinReference)
          }
          val _tmpDelivered: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDelivered).toInt()
          _tmpDelivered = _tmp_1 != 0
          val _tmpAttachment: String?
          if (_stmt.isNull(_columnIndexOfAttachment)) {
            _tmpAttachment = null
          } else {
            _tmpAttachment = _stmt.getText(_columnIndexOfAttachment)
          }
          val _tmpReplyToId: String?
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null
          } else {
            _tmpReplyToId = _stmt.getText(_columnIndexOfReplyToId)
          }
          _item =
              DirectMessage(_tmpId,_tmpSenderId,_tmpRecipientId,_tmpText,_tmpCreatedAt,_tmpRead,_tmpCoinReference,_tmpDelivered,_tmpAttachment,_tmpReplyToId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns ids of messages from peer to owner that are still unread, oldest first and ties
   * ordered by id. At most 500 ids come back per call, so a caller must call again after marking
   * to reach the rest.
   */
  public override suspend fun unreadIds(owner: String, peer: String): List<String> {
    val _sql: String =
        "SELECT id FROM direct_messages WHERE recipientId = ? AND senderId = ? AND `read` = 0 ORDER BY createdAt, id LIMIT 500"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, owner)
        _argIndex = 2
        _stmt.bindText(_argIndex, peer)
        buildList {
          while (_stmt.step()) {
            val _item: String
            _item = _stmt.getText(0)
            add(_item)
          }
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like unreadIds, but across every sender and keyed on delivered = 0; also capped at 500 ids,
   * oldest first.
   */
  public override suspend fun undeliveredIds(owner: String): List<String> {
    val _sql: String =
        "SELECT id FROM direct_messages WHERE recipientId = ? AND delivered = 0 ORDER BY createdAt, id LIMIT 500"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, owner)
        buildList {
          while (_stmt.step()) {
            val _item: String
            _item = _stmt.getText(0)
            add(_item)
          }
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one message by its key; returns null when no row has this id.
   */
  public override suspend fun find(id: String): DirectMessage? {
    val _sql: String = "SELECT * FROM direct_messages WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSenderId: Int = getColumnIndexOrThrow(_stmt, "senderId")
        val _columnIndexOfRecipientId: Int = getColumnIndexOrThrow(_stmt, "recipientId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfRead: Int = getColumnIndexOrThrow(_stmt, "read")
        val _columnIndexOfCoinReference: Int = getColumnIndexOrThrow(_stmt, "coinReference")
        val _columnIndexOfDelivered: Int = getColumnIndexOrThrow(_stmt, "delivered")
        val _columnIndexOfAttachment: Int = getColumnIndexOrThrow(_stmt, "attachment")
        val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "replyToId")
        val _result: DirectMessage?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSenderId: String
          _tmpSenderId = _stmt.getText(_columnIndexOfSenderId)
          val _tmpRecipientId: String
          _tmpRecipientId = _stmt.getText(_columnIndexOfRecipientId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfRead).toInt()
          _tmpRead = _tmp != 0
          val _tmpCoinReference: String?
          if (_stmt.isNull(_columnIndexOfCoinReference)) {
            _tmpCoinReference = null
          } else {
            _tmpCoinReference = _stmt.getText(_columnIndexOfCoinReference)
          }
          val _tmpDelivered: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDelivered).toInt()
          _tmpDelivered = _tmp_1 != 0
          val _tmpAttachment: String?
          if (_stmt.isNull(_columnIndexOfAttachment)) {
            _tmpAttachment = null
          } else {
            _tmpAttachment = _stmt.getText(_columnIndexOfAttachment)
          }
          val _tmpReplyToId: String?
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null
          } else {
            _tmpReplyToId = _stmt.getText(_columnIndexOfReplyToId)
          }
          _result =
              DirectMessage(_tmpId,_tmpSenderId,_tmpRecipientId,_tmpText,_tmpCreatedAt,_tmpRead,_tmpCoinReference,_tmpDelivered,_tmpAttachment,_tmpReplyToId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts unread messages addressed to owner from every sender; 0 when there are none.
   */
  public override suspend fun unreadCount(owner: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM direct_messages WHERE recipientId = ? AND `read` = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, owner)
        if (_stmt.step()) {
          val _result: Int
          _result = _stmt.getLong(0).toInt()
          _result
        } else  {
          0
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the id of the newest message addressed to owner, ordering by createdAt and then id so
   * equal timestamps still give one answer; null when owner has received nothing.
   */
  public override suspend fun latestIncoming(owner: String): String? {
    val _sql: String =
        "SELECT id FROM direct_messages WHERE recipientId = ? ORDER BY createdAt DESC, id DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, owner)
        if (_stmt.step()) {
          val _result: String?
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
          _result
        } else  {
          null
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Streams all drafts owned by ownerId, re-emitting whenever message_drafts changes; the query
   * sets no order.
   */
  public override fun observeDrafts(ownerId: String): Flow<List<MessageDraft>> {
    val _sql: String = "SELECT * FROM message_drafts WHERE ownerId = ?"
    return createFlow(__db, false, arrayOf("message_drafts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerId)
        val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
        val _columnIndexOfRecipientId: Int = getColumnIndexOrThrow(_stmt, "recipientId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCoinReference: Int = getColumnIndexOrThrow(_stmt, "coinReference")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfAttachment: Int = getColumnIndexOrThrow(_stmt, "attachment")
        val _columnIndexOfReplyToId: Int = getColumnIndexOrThrow(_stmt, "replyToId")
        val _result: MutableList<MessageDraft> = mutableListOf()
        while (_stmt.step()) {
          val _item: MessageDraft
          val _tmpOwnerId: String
          _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
          val _tmpRecipientId: String
          _tmpRecipientId = _stmt.getText(_columnIndexOfRecipientId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCoinReference: String?
          if (_stmt.isNull(_columnIndexOfCoinReference)) {
            _tmpCoinReference = null
          } else {
            _tmpCoinReference = _stmt.getText(_columnIndexOfCoinReference)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpAttachment: String?
          if (_stmt.isNull(_columnIndexOfAttachment)) {
            _tmpAttachment = null
          } else {
            _tmpAttachment = _stmt.getText(_columnIndexOfAttachment)
          }
          val _tmpReplyToId: String?
          if (_stmt.isNull(_columnIndexOfReplyToId)) {
            _tmpReplyToId = null
          } else {
            _tmpReplyToId = _stmt.getText(_columnIndexOfReplyToId)
          }
          _item =
              MessageDraft(_tmpOwnerId,_tmpRecipientId,_tmpText,_tmpCoinReference,_tmpUpdatedAt,_tmpAttachment,_tmpReplyToId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every message the user sent or received; drafts are untouched, so clearing a user
   * fully also needs clearUserDrafts.
   */
  public override suspend fun clearUserMessages(userId: String) {
    val _sql: String =
        "DELETE FROM direct_messages WHERE senderId = ? OR recipientId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        // A DELETE returns no rows; one step executes it.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes drafts the user owns and drafts other owners addressed to the user.
   */
  public override suspend fun clearUserDrafts(userId: String) {
    val _sql: String =
        "DELETE FROM message_drafts WHERE ownerId = ? OR recipientId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _argIndex = 2
        _stmt.bindText(_argIndex, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks every unread message from senderId to recipientId as read and also delivered, so those
   * rows drop out of the delivered = 0 tests in undeliveredIds and observeInbox. Rows already read
   * are skipped, so their delivered flag is left as it is.
   */
  public override suspend fun markRead(recipientId: String, senderId: String) {
    val _sql: String =
        "UPDATE direct_messages SET `read` = 1, delivered = 1 WHERE recipientId = ? AND senderId = ? AND `read` = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, recipientId)
        _argIndex = 2
        _stmt.bindText(_argIndex, senderId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks every undelivered message addressed to recipientId as delivered, whatever its sender;
   * the read flag is left unchanged.
   */
  public override suspend fun markDelivered(recipientId: String) {
    val _sql: String =
        "UPDATE direct_messages SET delivered = 1 WHERE recipientId = ? AND delivered = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, recipientId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built per call because the IN list needs one placeholder per id. For three ids it
   * reads recipientId = ? AND id IN (?,?,?), with owner at index 1 and the ids at 2 to 4. The
   * recipientId test means ids of messages not addressed to owner stay unchanged. Paired with
   * unreadIds, whose 500-row cap keeps a batch to at most 501 bound values.
   */
  public override suspend fun markReadIds(owner: String, ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE direct_messages SET `read` = 1, delivered = 1 WHERE recipientId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, owner)
        _argIndex = 2
        // Each id takes the next index after owner, in list order.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same placeholder-building scheme as markReadIds, but only delivered is set and read keeps its
   * value.
   */
  public override suspend fun markDeliveredIds(owner: String, ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE direct_messages SET delivered = 1 WHERE recipientId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, owner)
        _argIndex = 2
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the single draft for this owner and recipient pair, if there is one.
   */
  public override suspend fun removeDraft(ownerId: String, recipientId: String) {
    val _sql: String =
        "DELETE FROM message_drafts WHERE ownerId = ? AND recipientId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerId)
        _argIndex = 2
        _stmt.bindText(_argIndex, recipientId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the draft only if it still holds exactly what was sent, so a draft edited after
   * sending survives. Nullable columns are compared with IS rather than =, because = against NULL
   * never matches: binding NULL for coinReference turns the test into coinReference IS NULL, which
   * matches drafts without a coin reference.
   */
  public override suspend fun removeSentDraft(
    ownerId: String,
    recipientId: String,
    text: String,
    coinReference: String?,
    attachment: String?,
    replyToId: String?,
  ) {
    val _sql: String =
        "DELETE FROM message_drafts WHERE ownerId = ? AND recipientId = ? AND text = ? AND coinReference IS ? AND attachment IS ? AND replyToId IS ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerId)
        _argIndex = 2
        _stmt.bindText(_argIndex, recipientId)
        _argIndex = 3
        _stmt.bindText(_argIndex, text)
        _argIndex = 4
        // Null arguments are bound as SQL NULL so the IS comparison matches stored NULLs instead
        // of failing on an empty string.
        if (coinReference == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, coinReference)
        }
        _argIndex = 5
        if (attachment == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, attachment)
        }
        _argIndex = 6
        if (replyToId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, replyToId)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Declares no type converters; every column maps straight onto text or integer values in the
   * bind and read code above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
