/*
 * Lists the account failure kinds carried by AccountException, covering input checks, credentials,
 * connectivity, email verification and limits on administrator or protected accounts.
 */
package com.valdetec.app.data

enum class AccountProblem {
    InvalidEmail,
    MissingIdentifier,
    MissingUsername,
    MissingName,
    MissingPassword,
    MissingConfirmation,
    PasswordMismatch,
    UserAlreadyExists,
    InvalidCredentials,
    InvalidCurrentPassword,
    InvalidRecoveryCode,
    Blocked,
    OnlineRequired,
    SessionExpired,
    ServerUnavailable,
    EmailNotVerified,
    RecipientEmailNotVerified,
    FriendEmailNotVerified,
    LastAdministrator,
    ProtectedAccount
}
