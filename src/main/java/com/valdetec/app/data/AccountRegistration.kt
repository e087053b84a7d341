/*
 * Groups five sign-up strings, with the confirmation held apart from the password.
 */
package com.valdetec.app.data

data class AccountRegistration(
    val username: String,
    val name: String,
    val email: String,
    val password: String,
    val confirmation: String
)
