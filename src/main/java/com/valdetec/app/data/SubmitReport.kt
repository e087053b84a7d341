/*
 * Builds a new report with a random UUID id and a trimmed reason, passes it to change, then
 * signals the caller.
 */
package com.valdetec.app.data

import java.util.UUID

internal suspend fun CommunityRepository.submitReport(
    viewerId: String,
    userId: String?,
    reason: String,
    copied: List<MessageAttachment>,
    coin: ReportedCoin?,
    committed: () -> Unit,
): UserReport {
    val newReport = UserReport(
        id = UUID.randomUUID().toString(),
        authorId = viewerId,
        targetId = userId,
        reason = reason.trim(),
        createdAt = System.currentTimeMillis(),
        attachments = copied.toList(),
        coin = coin,
    )
    // The report that change returns, not newReport, is the result of this function.
    val report = change(
        viewerId,
        { submitReportCommand(newReport) },
        { submitToReports(newReport) },
    )
    // committed runs only when change returns without throwing.
    committed()
    return report
}
