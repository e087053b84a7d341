/*
 * Calls submit with the viewer id and writes the returned report into the shared reference; if
 * submit throws, the reference keeps its prior value.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.UserReport
import kotlin.jvm.internal.Ref

internal suspend fun storeSubmittedReport(
    viewerId: String,
    created: Ref.ObjectRef<UserReport>,
    submit: suspend (String) -> UserReport,
) {
    val report = submit(viewerId)
    created.element = report
}
