/*
 * Deletes the viewer's report through the repository's reports store and returns the resulting
 * UserReport.
 */
package com.valdetec.app.data

internal class DeleteReportRecord(
    private val repository: CommunityRepository,
    private val viewerId: String,
    private val reportId: String
) {
    suspend operator fun invoke(): UserReport = repository.reports.delete(viewerId, reportId)
}
