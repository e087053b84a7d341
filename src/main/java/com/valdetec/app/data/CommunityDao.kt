/*
 * Room DAO for the shared catalog, friend links and favorite users. The `observe*` queries return
 * `Flow`s, which Room re-emits whenever the underlying tables change. The suspend methods do
 * one-shot reads and writes.
 */
package com.valdetec.app.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CommunityDao {
    @Query("SELECT * FROM catalog_coins")
    fun observeCatalog(): Flow<List<CatalogCoin>>

    @Query("SELECT * FROM user_catalogs")
    fun observeCatalogSelections(): Flow<List<UserCatalog>>

    @Query("SELECT * FROM collection_entries")
    fun observeHoldings(): Flow<List<CollectionEntry>>

    /**
     * The favorites stream keeps only users whose nickname is non-empty and whose `telegramId` is
     * empty. It sorts them by nickname without regard to case.
     */
    @Query(
        """
        SELECT favorite_users.favorite_userId FROM favorite_users
        INNER JOIN user_identities ON user_identities.userId = favorite_users.favorite_userId
        WHERE favorite_users.ownerId = :ownerId AND user_identities.nickname <> '' AND user_identities.telegramId = ''
        ORDER BY user_identities.nickname COLLATE NOCASE
        """
    )
    fun observeFavoriteUsers(ownerId: String): Flow<List<String>>

    @Query("SELECT * FROM friend_links")
    fun observeLinks(): Flow<List<FriendLink>>

    /**
     * Matches the owner on either side of a link.
     */
    @Query("SELECT * FROM friend_links WHERE ownerId = :owner OR friendId = :owner")
    suspend fun links(owner: String): List<FriendLink>

    @Query("SELECT * FROM friend_links WHERE pairId = :pairId")
    suspend fun findLink(pairId: String): FriendLink?

    @Query("SELECT favorite_userId FROM favorite_users WHERE ownerId = :owner")
    suspend fun favorites(owner: String): List<String>

    /**
     * `REPLACE` makes storing idempotent: a row that conflicts on a unique key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun storeLink(link: FriendLink)

    @Query("DELETE FROM friend_links WHERE pairId = :pairId")
    suspend fun removeLink(pairId: String)

    /**
     * Removes every link in which the user takes either role.
     */
    @Query("DELETE FROM friend_links WHERE ownerId = :userId OR friendId = :userId")
    suspend fun clearUserLinks(userId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun storeFavorite(user: FavoriteUser)

    @Query("DELETE FROM favorite_users WHERE ownerId = :ownerId AND favorite_userId = :userId")
    suspend fun removeFavorite(ownerId: String, userId: String)

    /**
     * Clears both the user's own favorites and any entries that list the user as a favorite.
     */
    @Query("DELETE FROM favorite_users WHERE ownerId = :userId OR favorite_userId = :userId")
    suspend fun clearUserFavorites(userId: String)
}
