/*
 * Carries an AccountProblem and an optional recovery identifier, which defaults to null.
 */
package com.valdetec.app.data

class AccountException(
    val problem: AccountProblem,
    val recoveryIdentifier: String? = null
) : Exception()
