/*
 * Sorts releases with the highest version code first.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AppRelease

/** Newest first by version code. */
internal class LatestEligibleDescending : Comparator<AppRelease> {
    /**
     * Passing b before a reverses ascending order.
     */
    override fun compare(a: AppRelease, b: AppRelease): Int =
        compareValues(b.versionCode, a.versionCode)
}
