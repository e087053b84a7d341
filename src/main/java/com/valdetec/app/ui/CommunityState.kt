package com.valdetec.app.ui

import com.valdetec.app.data.PublicUserProfile
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.account_blocked
import com.valdetec.app.resources.message_recipient_email_unverified
import org.jetbrains.compose.resources.StringResource

val PublicUserProfile.messageRestriction: StringResource?
    get() {
        // Blocked is checked first, so it wins over an unconfirmed email; null only when unblocked
        // and confirmed.
        return when {
            isBlocked -> Res.string.account_blocked
            !isEmailConfirmed -> Res.string.message_recipient_email_unverified
            else -> null
        }
    }
