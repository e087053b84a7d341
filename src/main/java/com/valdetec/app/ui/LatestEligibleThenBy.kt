/*
 * Wraps a release comparator and uses channel order only when it reports a tie.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AppRelease

/** Breaks ties of [previous] by channel order. */
internal class LatestEligibleThenBy(private val previous: Comparator<AppRelease>) : Comparator<AppRelease> {
    override fun compare(a: AppRelease, b: AppRelease): Int {
        val compared = previous.compare(a, b)
        if (compared != 0) return compared
        // Lower ordinal comes first: ordinals 0 versus 2 compare negative.
        return compareValues(a.channel.ordinal, b.channel.ordinal)
    }
}
