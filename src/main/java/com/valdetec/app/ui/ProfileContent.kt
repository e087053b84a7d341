package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import com.valdetec.app.data.CatalogSuggestionsApi

/**
 * The account pages: sign-in, registration and recovery for a guest, the profile for a signed-in
 * user. With no [profilePage] the page is the Profile main page and carries the menu; otherwise it
 * stands over the current page and goes back through [onClose].
 */
@Composable
internal fun ProfileContent(
    controller: AccountController,
    communityController: CommunityController,
    catalogSuggestions: CatalogSuggestionsApi?,
    account: AccountState,
    community: CommunityState,
    profilePage: AccountPage?,
    onProfilePageChange: (AccountPage?) -> Unit,
    onMainPageChange: (MainPage) -> Unit,
    onClose: () -> Unit,
    onSignOut: () -> Unit,
    onOpenMenu: () -> Unit,
    notificationCount: Int,
    initialRecoveryIdentifier: String,
    onRecoveryIdentifierChange: (String) -> Unit,
    returnFromRecovery: AccountPage,
    onReturnFromRecoveryChange: (AccountPage) -> Unit,
) {
    val menu = onOpenMenu.takeIf { profilePage == null }
    // Back from the Profile main page returns to the catalog, like the app's own back handling.
    val back = if (profilePage == null) ({ onMainPageChange(MainPage.Catalog) }) else onClose
    val user = account.user
    if (user != null) {
        UserProfileScreen(
            user = user,
            state = account,
            onBack = back,
            onSignOut = onSignOut,
            onDeleteProfile = { password -> controller.deleteProfile(password, onClose) },
            onEditProfile = controller::updateProfile,
            onCreateRecoveryCode = controller::createRecoveryCode,
            onClearError = controller::clearError,
            incomingRequestCount = community.incoming.size,
            onSendVerificationEmail = controller::sendVerificationEmail,
            onOpenFriends = communityController::openContacts,
            onOpenMyReports = { communityController.openMyReports() },
            onOpenMySuggestions = catalogSuggestions?.let { { onMainPageChange(MainPage.MySuggestions) } },
            onOpenMenu = menu,
            unreadCount = notificationCount,
        )
    } else if (profilePage == AccountPage.Recovery) {
        // Recovery returns to the form it was opened from; from the sign-in form that is the root.
        AccountRecoveryScreen(initialRecoveryIdentifier, account, {
            controller.clearError()
            onProfilePageChange(returnFromRecovery.takeIf { it != AccountPage.Profile })
        }, controller::recover)
    } else {
        val registration = profilePage == AccountPage.Registration
        AccountFormScreen(
            registration = registration,
            state = account,
            onBack = if (registration) onClose else back,
            onOpenRegistration = {
                controller.clearError()
                onProfilePageChange(AccountPage.Registration)
            },
            onOpenRecovery = { identifier ->
                onRecoveryIdentifierChange(identifier)
                onReturnFromRecoveryChange(if (registration) AccountPage.Registration else AccountPage.Profile)
                controller.clearError()
                onProfilePageChange(AccountPage.Recovery)
            },
            onSignIn = controller::signIn,
            onRegister = controller::register,
            onOpenMenu = menu,
            unreadCount = notificationCount,
        )
    }
}
