package com.valdetec.app.ui

import com.valdetec.app.data.AdminProfileEdit
import com.valdetec.app.data.BuyRequest
import com.valdetec.app.data.Coin
import com.valdetec.app.data.DirectMessage
import com.valdetec.app.data.MessageHistoryCursor
import com.valdetec.app.data.SaleOffer
import kotlinx.coroutines.flow.Flow

/**
 * The callbacks the community screens get from [CommunityController].
 */
interface CommunityActions {
    fun retry()
    suspend fun refreshPublicCollection(userId: String)
    fun refreshFriends(userId: String)
    fun openProfile(userId: String, series: String? = null)
    fun openCoin(userId: String, coinId: String)
    fun openOwnCoin(coinId: String)
    fun openReport(userId: String)
    fun openCoinReport(coinId: String)
    fun openMyReports(targetId: String? = null)
    fun openReportDetails(reportId: String)
    fun openAdminUser(userId: String, series: String? = null)
    fun openAdminEditUser(userId: String)
    fun openAdminCoin(userId: String, coinId: String)
    fun openAdminOffer(userId: String, coinId: String, editor: OfferEditor)
    fun openAdminTrade(userId: String, coinId: String)
    fun openAdminQuantity(userId: String, coinId: String)
    fun openChat(userId: String, coin: Coin? = null)
    fun updateDraft(targetId: String, text: String, coinReference: String?)
    fun updateDraft(targetId: String, text: String, coinReference: String?, attachment: String?)
    fun updateDraft(targetId: String, text: String, coinReference: String?, attachment: String?, replyToId: String?)
    fun replyToMessage(message: DirectMessage)
    fun observeConversation(viewerId: String, peer: String, limit: Int): Flow<List<DirectMessage>>
    suspend fun loadMessageHistory(viewerId: String, peer: String, before: MessageHistoryCursor?): Result<MessageHistoryCursor?>
    suspend fun findConversationMessage(viewerId: String, peer: String, messageId: String): DirectMessage?
    fun goBack()
    fun invite(targetId: String)
    fun respond(targetId: String, accept: Boolean)
    fun removeLink(targetId: String)
    fun setFavorite(targetId: String, favorite: Boolean)
    fun editUser(userId: String, edit: AdminProfileEdit)
    fun deleteUser(userId: String, password: String)
    fun confirmUserEmail(userId: String)
    fun setUserBlocked(userId: String, blocked: Boolean, reason: String? = null)
    fun reportUser(userId: String, reason: String, files: List<String>, onSent: () -> Unit)
    fun reportCoin(coinId: String, reason: String, files: List<String>, onSent: () -> Unit)
    fun resolveReport(id: String, verdict: String, onResolved: () -> Unit = {})
    fun deleteReport(id: String)
    fun saveUserQuantities(userId: String, coinId: String, quantities: Map<String, Int>)
    fun saveUserSale(userId: String, coinId: String, offers: Map<String, SaleOffer>)
    fun saveUserBuy(userId: String, coinId: String, requests: Map<String, BuyRequest>)
    fun saveUserTrade(userId: String, coinId: String, quantities: Map<String, Int>)
    fun attachFile(targetId: String, document: String)
    fun sendMessage(targetId: String, text: String, coinReference: String?, attachment: String?, onSent: () -> Unit)
    fun markMessagesRead(targetId: String)
}
