/*
 * Defines a closed set of navigation targets for a community area, each a value that carries only
 * the IDs its screen needs. Because the interface is sealed, a `when` over it can cover every case
 * without an else branch. Data classes compare by all their fields, while data objects are single
 * instances.
 */
package com.valdetec.app.ui

sealed interface CommunityDestination {
    data object Users : CommunityDestination

    /**
     * With the defaults null and 0, two Profile values for the same user are equal unless their
     * series or visitId differ.
     */
    data class Profile(
        val userId: String,
        val series: String? = null,
        val visitId: Long = 0
    ) : CommunityDestination

    /**
     * Takes the same fields and defaults as Profile.
     */
    data class AdminUser(
        val userId: String,
        val series: String? = null,
        val visitId: Long = 0
    ) : CommunityDestination

    data class AdminEditUser(val userId: String) : CommunityDestination
    data class AdminQuantity(val userId: String, val coinId: String) : CommunityDestination
    data class AdminOffer(val userId: String, val coinId: String, val editor: OfferEditor) : CommunityDestination
    data class NewCoinReport(val coinId: String) : CommunityDestination
    data class AdminTrade(val userId: String, val coinId: String) : CommunityDestination
    data class AdminCoin(val userId: String, val coinId: String) : CommunityDestination
    data class Coin(val userId: String, val coinId: String) : CommunityDestination
    data class OwnCoin(val coinId: String) : CommunityDestination
    data class Chat(val userId: String) : CommunityDestination
    data object Messages : CommunityDestination
    data object Contacts : CommunityDestination
    data object IncomingContacts : CommunityDestination

    data class NewReport(val userId: String) : CommunityDestination
    /**
     * With targetId at its null default, every MyReports value is equal to every other.
     */
    data class MyReports(val targetId: String? = null) : CommunityDestination
    data class ReportDetails(val reportId: String) : CommunityDestination
    data object AdminReports : CommunityDestination
    data object AdminUsers : CommunityDestination
}
