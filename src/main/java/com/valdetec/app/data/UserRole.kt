package com.valdetec.app.data

/**
 * Role of a user profile.
 */
enum class UserRole {
    User,
    /**
     * Administrators get emailVerified true by default and always count as email-confirmed.
     */
    Administrator,
}
