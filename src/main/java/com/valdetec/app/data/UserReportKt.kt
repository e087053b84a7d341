@file:JvmName("UserReportKt")

package com.valdetec.app.data

/** Maximum length of a report reason. */
const val MAX_REPORT_REASON = 2_000

/** Maximum number of files attached to one report. */
const val MAX_REPORT_ATTACHMENTS = 5
