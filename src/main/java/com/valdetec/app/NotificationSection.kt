/*
 * Defines five notification sections, each pairing an intent action string, an integer
 * notification id and a string prefix for dismissal keys; all five ids are distinct.
 */
package com.valdetec.app

internal enum class NotificationSection(
    val action: String,
    val notificationId: Int,
    val dismissedPrefix: String
) {
    Messages("app.mycoins.OPEN_MESSAGES", 101, "dismissed_"),
    Friends("app.mycoins.OPEN_FRIEND_REQUESTS", 102, "dismissed_friends_"),
    Reports("app.mycoins.OPEN_REPORTS", 104, "dismissed_reports_"),
    ReportResult("app.mycoins.OPEN_REPORT_RESULT", 106, "dismissed_report_result_"),
    Suggestions("app.mycoins.OPEN_SUGGESTIONS", 107, "dismissed_suggestions_")
}
