/*
 * Robolectric UI tests drive the whole app through a compose rule against a StandIn server, and
 * check the results both on screen and in the server's state. They cover registration, sign-in
 * including offline, recovery codes, profile edits, self-deletion, email verification, and an
 * administrator's user management, including editing another user's collection. Small helpers find
 * the recovery code, close dialogs, click, type, and walk to the admin pages. The rule chain sets
 * up StandIn before the compose rule and tears it down after. Tests that mutate or read server
 * objects the app also uses do so under synchronized(standIn.server).
 */
package com.valdetec.app

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.admin_confirm_email
import com.valdetec.app.resources.admin_delete_user
import com.valdetec.app.resources.admin_search_users
import com.valdetec.app.resources.administration
import com.valdetec.app.resources.block_reason
import com.valdetec.app.resources.name
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Account jobs (K). The narrower screen keeps dialogs with a text field idle (Robolectric #8460). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class AccountsTest {
    private val standIn = StandIn()
    private val compose = mainScreenRule()

    /**
     * outerRule wraps the compose rule in StandIn, so the server exists before the activity starts
     * and outlives it.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(compose)

    /**
     * Matches any node whose text is exactly 22 characters drawn from letters, digits, underscore
     * and hyphen.
     */
    private val codeNode = SemanticsMatcher("a recovery code") { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.matches(Regex("[A-Za-z0-9_-]{22}")) }
    }

    /** The recovery code the open dialog shows. */
    private fun shownCode(): String {
        // The code only appears after the server answers, hence the wait of up to 15 s. The true
        // argument searches the unmerged tree, so text inside merged nodes is found too.
        compose.waitUntil(15_000) { compose.onAllNodes(codeNode, true).fetchSemanticsNodes().isNotEmpty() }
        // If several nodes match, the first node's first text is taken.
        return compose.onAllNodes(codeNode, true).fetchSemanticsNodes().first()
            .config[SemanticsProperties.Text].first().text
    }

    /** Closes a dialog through its last (unlabelled) button. */
    private fun closeDialog() = compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog())).onLast().performClick()

    /**
     * Scrolling first lets nodes inside scrolling containers be clicked. onNodeWithText fails when
     * the text matches no node or more than one.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Replacement clears what the field held before, so retyping after a failed attempt needs no
     * clearing step.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)

    /**
     * Signs up and returns the recovery code, leaving the dialog closed. The code must be read
     * before closeDialog, since the dialog is where it is shown.
     */
    private fun registerAlice(): String {
        compose.dismissNotificationPrompt()
        compose.signUp("alice")
        return shownCode().also { closeDialog() }
    }

    /**
     * Waiting for the sign-in button keeps the next step from running against the old screen.
     */
    private fun signOut() {
        click("Sign out of your user account")
        compose.waitForText("Sign in now")
    }

    /**
     * single() also fails if registration created more or fewer than one account.
     */
    @Test
    fun k1RegisterShowsRecoveryCode() {
        compose.dismissNotificationPrompt()
        compose.signUp("alice")
        assertTrue(shownCode().isNotEmpty())
        // The first account registered becomes the administrator.
        assertEquals("Administrator", standIn.server.accounts.users.values.single().role)
    }

    @Test
    fun k2SignInRefusesWrongPasswordThenWorksOffline() {
        registerAlice()
        signOut()
        compose.signIn("alice", "wrong-pass")
        compose.waitForText("The username, email or password you entered is not correct.")
        // The server is gone; the session stored at registration lets the local password sign in.
        standIn.server.stop()
        // Replaces the wrong password still in the field; secret-pass1 is the password these tests
        // use for every account.
        type("Password *", "secret-pass1")
        click("Sign in now")
        compose.waitForText("Sign out of your user account")
    }

    /** K2: the stored session token is sealed with the keystore's AES-GCM key; opened, it is the session the server knows. */
    @Test
    fun k2SessionTokenStoredEncrypted() {
        registerAlice()
        // Reads sessions.json from the no-backup directory and takes the sealed object under its
        // first key, which must carry base64 "iv" and "token" fields.
        val file = File(ApplicationProvider.getApplicationContext<Application>().noBackupFilesDir, "sessions.json").readText()
        val sealed = JSONObject(file).let { it.getJSONObject(it.keys().next()) }
        // The key is looked up in AndroidKeyStore under the alias session-tokens, with no
        // password.
        val key = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getKey("session-tokens", null)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // GCM with a 128-bit tag and the stored IV. doFinal throws if the tag does not match, so a
        // successful decrypt proves the key sealed this token.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, Base64.getDecoder().decode(sealed.getString("iv"))))
        val token = String(cipher.doFinal(Base64.getDecoder().decode(sealed.getString("token"))))
        // The plaintext token must not appear anywhere in the stored file.
        assertFalse(token in file)
        val me = URL("${standIn.server.url}/v1/me").openConnection() as HttpURLConnection
        me.setRequestProperty("Authorization", "Bearer $token")
        // The server answering 200 to the decrypted bearer token shows it is a live session.
        assertEquals(200, me.responseCode)
    }

    @Test
    fun k3SignOutLeavesGuest() {
        // Signs in again after the first sign-out, then signs out once more. openSignIn then
        // checks that the guest state can still reach the sign-in screen.
        registerAlice()
        signOut()
        compose.signIn("alice")
        compose.waitForText("Sign out of your user account")
        signOut()
        compose.openSignIn()
    }

    @Test
    fun k6EditProfileNeedsCurrentPasswordForEmail() {
        registerAlice()
        click("Edit your profile and your account data.")
        type("Name", "Alice Smith")
        type("The email address of the account", "smith@example.org")
        // With the email changed and no current password entered, Save must be disabled.
        compose.onNodeWithText("Save").assertIsNotEnabled()
        type("Current password is required", "wrong-pass")
        compose.onNodeWithText("Save").performClick()
        // A wrong current password must leave the editor open with an error; the next steps retry
        // in the same form.
        compose.waitForText("The current password is not correct.")
        type("Current password is required", "secret-pass1")
        compose.onNodeWithText("Save").performClick()
        // The wait ends once the profile page's recovery-code entry is visible again after the
        // save.
        compose.waitForText("Create recovery code")
        val account = standIn.server.accounts.users.values.single()
        // Comparing pairs checks the name and the email in one assertion.
        assertEquals("Alice Smith" to "smith@example.org", account.name to account.email)
    }

    @Test
    fun k4RecoverPasswordWithCode() {
        val code = registerAlice()
        signOut()
        // The username is typed into the sign-in form before the recovery form is opened.
        type("Username or email address used for your account", "alice")
        click("Forgot password? Recover access")
        type("The recovery code for this account", code)
        type("New password to set up", "new-pass2")
        type("Repeat the password to confirm it", "new-pass2")
        // More than one clickable node carries this text; the last one is taken as the submit
        // button.
        compose.onAllNodes(hasText("Recover access to your own user account") and hasClickAction()).onLast().performClick()
        // Recovery must issue a fresh code, different from the one given at registration.
        assertNotEquals(code, shownCode())
        closeDialog()
        signOut()
        compose.signIn("alice", "new-pass2")
        compose.waitForText("Create recovery code")
    }

    @Test
    fun k5CreateRecoveryCode() {
        val code = registerAlice()
        click("Create recovery code")
        type("Enter your current password", "secret-pass1")
        // Here closeDialog confirms the password dialog through its last button, which leads to a
        // new code being shown.
        closeDialog()
        assertNotEquals(code, shownCode())
    }

    @Test
    fun k8DeleteOwnAccountButNotTheLastAdministrator() {
        registerAlice()
        signOut()
        compose.signUp("bob")
        // Closes the second account's recovery-code dialog without reading the code.
        closeDialog()
        click("Delete profile")
        type("Username *", "bob")
        type("Enter your current password", "secret-pass1")
        click("Delete account")
        compose.waitForText("Sign in now")
        // After the deletion, the server must hold only the first account.
        assertEquals(listOf("alice"), standIn.server.accounts.users.values.map { it.username })
        compose.signIn("alice")
        compose.waitForText("Delete profile")
        click("Delete profile")
        type("Username *", "alice")
        type("Enter your current password", "secret-pass1")
        click("Delete account")
        compose.waitForText("This is the last administrator account")
    }

    @Test
    fun k7VerificationEmailThenConfirmationIsNoticed() {
        // An account is created on the server first, so the user signing up through the app is not
        // the first registrant.
        OtherUser(standIn.server, "alice")
        compose.dismissNotificationPrompt()
        compose.signUp("bob")
        closeDialog()
        val send = "Send the verification email to your email address once more"
        // The send button is only tapped once it is enabled; a tap while disabled would not count.
        compose.waitForSync { compose.onAllNodes(hasText(send) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        click(send)
        // One mail at registration, one more on request.
        compose.waitForSync { standIn.server.accounts.verificationMails.count { it.email == "bob@example.org" } == 2 }
        val bob = standIn.server.accounts.users.values.single { it.username == "bob" }
        // An administrator confirms the address (O3) on another device; the app notices on its next poll.
        synchronized(standIn.server) { bob.emailVerified = true }
        // The test takes this text as the sign that the app has noticed the confirmation.
        compose.waitForSyncedText("My friends")
    }

    /** A shared string's text, read the way the app reads it. */
    private fun text(resource: StringResource) = runBlocking { getString(resource) }

    /** The administrator (alice, through the app) with [others] registered on the stand-in, on the admin users list. */
    private fun openAdminUsers(vararg others: String, signUp: () -> Unit = { compose.signUpFirst() }): List<OtherUser> {
        // Others are registered only after signUp, so the app's user stays the first registrant
        // and administrator.
        signUp()
        val users = others.map { OtherUser(standIn.server, it) }
        // Matched as a substring, so extra words in the description still match.
        compose.onNodeWithContentDescription("Open the menu", substring = true).performClick()
        compose.waitForText(text(Res.string.administration))
        click(text(Res.string.administration))
        compose.waitForText("Users who are registered in this application so far")
        click("Users who are registered in this application so far")
        return users
    }

    private fun openAdminUser(name: String) {
        // The user may only appear after a sync, so the wait precedes the tap.
        compose.waitForSyncedText(name)
        compose.onNodeWithText(name).performClick()
        compose.waitForText("Edit this user and the user's profile")
    }

    /**
     * getValue throws if the account is no longer on the server.
     */
    private fun account(other: OtherUser) = standIn.server.accounts.users.getValue(other.id)

    @Test
    fun o1AdminListsNewUsersAndSearches() {
        openAdminUsers("bob")
        compose.waitForSyncedText("Bob")
        // A user registered after the list first loaded shows up too.
        OtherUser(standIn.server, "carol")
        compose.waitForSyncedText("Carol")
        // The query "CAROL@" must keep Carol and drop Bob. That shows the search ignores case and
        // matches more than the display name.
        type(text(Res.string.admin_search_users), "CAROL@")
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Bob")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Carol").assertExists()
    }

    @Test
    fun o2AdminEditsUserName() {
        // Destructuring takes the first created user from the returned list.
        val (bob) = openAdminUsers("bob")
        openAdminUser("Bob")
        click("Edit this user and the user's profile")
        type(text(Res.string.name), "Robert")
        compose.onNodeWithText("Save the changes").performClick()
        compose.waitForSync { account(bob).name == "Robert" }
        // Back on the list, the user shows under the new name.
        compose.waitForText(text(Res.string.admin_search_users))
        compose.waitForText("Robert")
        // The old name must be gone from the list, not just the new one added.
        compose.onNodeWithText("Bob").assertDoesNotExist()
    }

    @Test
    fun o3AdminConfirmsUserEmail() {
        val (bob) = openAdminUsers("bob")
        // The account is forced to unconfirmed before its page opens, so the page starts in the
        // unconfirmed state.
        synchronized(standIn.server) { account(bob).emailVerified = false }
        openAdminUser("Bob")
        compose.waitForSyncedText("The email address has not been confirmed")
        click(text(Res.string.admin_confirm_email))
        compose.waitForSyncedText("The email address has been confirmed")
        assertTrue(account(bob).emailVerified)
    }

    @Test
    fun o4AdminBlocksWithReasonAndUnblocks() {
        val (bob) = openAdminUsers("bob")
        openAdminUser("Bob")
        click("Block this user from signing in to the application")
        type(text(Res.string.block_reason), "spam")
        // The dialog's confirm button has the same text as the page button, so the search is
        // limited to nodes inside the dialog and the last one is taken.
        compose.onAllNodes(hasText("Block this user from signing in to the application") and hasClickAction() and hasAnyAncestor(isDialog())).onLast().performClick()
        compose.waitForSyncedText("The reason why the user was blocked: spam")
        assertEquals(true to "spam", account(bob).blocked to account(bob).blockReason)
        // The button is enabled again once the blocking request has finished.
        compose.waitForSync { compose.onAllNodes(hasText("Unblock this user and allow them to sign in again now") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        click("Unblock this user and allow them to sign in again now")
        compose.waitForSyncedText("Active account")
        assertFalse(account(bob).blocked)
    }

    @Test
    fun o5AdminDeletesUserWithPassword() {
        val (bob) = openAdminUsers("bob")
        openAdminUser("Bob")
        click(text(Res.string.admin_delete_user))
        type("Username *", "bob")
        type("Your administrator password to confirm deletion", "secret-pass1")
        click("Delete account")
        // Waits until the account is gone from the server, then checks that the list no longer
        // shows it.
        compose.waitForSync { bob.id !in standIn.server.accounts.users }
        compose.waitForText("Users who are registered in this application so far")
        compose.onNodeWithText("Bob").assertDoesNotExist()
    }

    /** Bob's snow leopard in the administrator's view of his collection, once it shows [copies] copies. */
    private fun openAdminBars(copies: Int) {
        // From the user's page, this walks through catalog, metal and series to one coin. The wait
        // on the count confirms the synced quantity before the coin is opened.
        openAdminUser("Bob")
        // The administrator's device offers every catalog it knows: Bob's coins are in the downloaded one.
        click("Памятные монеты России")
        compose.waitForText(PRECIOUS)
        compose.onAllNodes(hasText(PRECIOUS) and hasClickAction()).onLast().performClick()
        click("Красная книга")
        // Waits until the count text equals copies, so a stale quantity never opens the coin.
        compose.waitForSyncedText("СПМД: $copies")
        compose.onNode(hasText(BARS) and hasClickAction()).performScrollTo().performClick()
        compose.waitForText("Change the quantity of this coin")
    }

    /**
     * Reads the holding under the server's lock; it is null when the user has no entry for that
     * coin.
     */
    private fun bars(user: OtherUser) = synchronized(standIn.server) { standIn.server.collections.copy(user.id).holdings["rp-5111-0001 СПМД"] }

    /** O6: the administrator changes Bob's quantity and selling offer; Bob finds the quantity in his collection. */
    @Test
    fun o6AdminEditsUserCollection() {
        // signUpWithCatalog is used so the administrator's device has the downloaded catalog that
        // holds the coins.
        val (bob) = openAdminUsers("bob") { compose.signUpWithCatalog() }
        bob.holdsBars()
        // The view is expected to show 2 copies at first.
        openAdminBars(2)
        click("Change the quantity of this coin")
        type("Quantity of the СПМД mint", "5")
        compose.onNodeWithText("Save the changes").performClick()
        // Waits for the server copy of the holding to hold quantity 5.
        compose.waitForSync { bars(bob)?.getInt("quantity") == 5 }
        // Saving closes the community pages; the administrator comes back to the coin for an offer.
        compose.waitForSyncedText("Open the menu")
        compose.onNodeWithContentDescription("Open the menu", substring = true).performClick()
        click("Users who are registered in this application so far")
        openAdminBars(5)
        click("Selling offer")
        compose.onNode(hasText("Quantity in this offer, pcs") and hasSetTextAction()).performTextReplacement("1")
        compose.onNode(hasText("Price ₽") and hasSetTextAction()).performTextReplacement("7000")
        compose.onNode(hasText("Save the changes") and hasClickAction()).performClick()
        // 7000 typed in the rouble price field must be stored as 700_000, that is 7000 × 100
        // kopecks.
        compose.waitForSync { bars(bob)?.getLong("salePriceKopecks") == 700_000L }
        // Bob, signing in on this device, finds the new quantity in his collection.
        compose.waitForSyncedText("Open the menu")
        compose.goToSection("Profile")
        // Signs out the administrator so the collection's owner can sign in on the same device.
        signOut()
        compose.signIn("bob")
        compose.waitForSyncedText("Sign out of your user account")
        compose.goToSection("Coins catalog")
        compose.waitForSyncedText(PRECIOUS)
        compose.openCoinList()
        // The owner's own view must show the quantity the administrator set.
        compose.waitForSyncedText("СПМД: 5")
    }
}
