/*
 * Passes a report to reports.submit and returns the report that call yields.
 */
package com.valdetec.app.data

internal suspend fun CommunityRepository.submitToReports(report: UserReport): UserReport =
    reports.submit(report)
