/*
 * Orders profiles by name regardless of letter case, so "alice" precedes "Bob".
 */
package com.valdetec.app.data

class LocalUserAccountsAdministratorUsersComparator : Comparator<UserProfile> {
    override fun compare(left: UserProfile, right: UserProfile): Int =
        compareValues(left.name.lowercase(), right.name.lowercase())
}
