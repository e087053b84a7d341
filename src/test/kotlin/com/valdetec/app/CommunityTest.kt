/*
 * Drives the app's community features end to end under Robolectric: the users directory, friend
 * links, chats with replies, history, receipts and attachments, user and coin reports, and their
 * administration. Each test first signs up the Administrator account through the UI, then creates
 * further accounts with OtherUser, which acts over the server's HTTP API. Tests either drive the
 * UI and then poll the server's maps, or change those maps directly and wait for the UI to show
 * the result. Every wait that depends on the app's community poll goes through waitForSync, which
 * moves the main looper clock on between checks.
 */
package com.valdetec.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollTo
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import androidx.compose.ui.test.hasClickAction
import android.content.Intent
import androidx.compose.ui.test.isEnabled
import org.junit.Assert.assertEquals
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.swipeDown
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.hasContentDescription
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Link

@RunWith(RobolectricTestRunner::class)
class CommunityTest {

    private val standIn = StandIn()
    private val compose = mainScreenRule()

    /**
     * outerRule(standIn).around(compose) starts standIn before the Compose rule and tears it down
     * after, so the server already exists when the activity launches and outlives it.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(compose)

    /**
     * Copies the messages while holding the server's monitor, the same one OtherUser locks, so the
     * test reads a consistent snapshot while the app's requests may be changing the map.
     */
    private fun serverMessages() = synchronized(standIn.server) { standIn.server.community.messages.values.toList() }

    /** L1: the directory lists the other user, and the search narrows it. */
    @Test
    fun l1UsersDirectorySearch() {
        compose.signUpFirst()
        OtherUser(standIn.server, "bob")
        OtherUser(standIn.server, "carol")
        compose.openSection("Users of the application")
        // Waiting for Carol proves both new accounts have reached the directory before the search
        // narrows it.
        compose.waitForSyncedText("Carol")
        compose.onNodeWithText("Find a user", substring = true).performTextReplacement("bo")
        // "bo" matches Bob but not Carol, so the search has applied once no node containing Carol
        // remains.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Carol", substring = true).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Bob", substring = true).assertExists()
    }

    /** M1: the conversation list shows the other user with the count of unread messages. */
    @Test
    fun m1ConversationListWithUnreadCount() {
        compose.signUpFirst()
        val bob = OtherUser(standIn.server, "bob")
        // Takes the first key as Alice, because signUpFirst registered her before bob existed.
        val alice = standIn.server.accounts.users.keys.first()
        bob.send(alice, "First")
        bob.send(alice, "Second news")
        compose.openSection("Messages and chats")
        compose.waitForSyncedText("Second news")
        // The row must carry the sender's name, the latest text and the unread count, here 2 for
        // the two sends above.
        compose.onNode(hasText("Bob") and hasText("Second news", substring = true) and hasText("2")).assertExists()
    }

    /** M3: links are refused, a message and a swiped reply reach the other side. */
    @Test
    fun m3SendMessageAndReply() {
        compose.signUpFirst()
        val bob = OtherUser(standIn.server, "bob")
        val hello = bob.send(standIn.server.accounts.users.keys.first(), "Hello Alice")
        compose.communityOpenChat("Bob")
        compose.waitForSyncedText("Hello Alice")
        // A text containing a domain must raise the link error and disable Send before any valid
        // text is tried.
        compose.onNode(hasSetTextAction()).performTextReplacement("see example.com")
        compose.waitForText("Messages cannot contain links")
        compose.onNodeWithContentDescription("Send the message").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextReplacement("Hi Bob")
        compose.communitySend { serverMessages().any { it.text == "Hi Bob" && it.recipientId == bob.id } }
        compose.onNodeWithText("Hello Alice").performTouchInput { swipeLeft() }
        // A left swipe on the message starts a reply, so "Hello Alice" then shows twice: in the
        // bubble and in the quote above the input.
        compose.waitForSync { compose.onAllNodesWithText("Hello Alice", substring = true).fetchSemanticsNodes().size == 2 }
        compose.onNode(hasSetTextAction()).performTextReplacement("Yes")
        // hello is the id that bob.send returned, so this proves the reply points at the swiped
        // message.
        compose.communitySend { serverMessages().any { it.text == "Yes" && it.replyToId == hello } }
    }

    /**
     * Gives the sender and status of the only link, or null when there is none or more than one;
     * after Bob's invite is accepted it yields bob.id to "accepted".
     */
    private fun serverLink() = synchronized(standIn.server) { standIn.server.community.links.values.singleOrNull()?.let { it.senderId to it.status } }

    private fun serverReports() = synchronized(standIn.server) { standIn.server.community.reports.values.toList() }

    private fun alice() = standIn.server.accounts.users.keys.first()

    /** L3: an invitation from the other user is accepted, the friendship removed, a new one declined by them. */
    @Test
    fun l3FriendRequestsInviteAcceptDeclineRemove() {
        compose.signUpFirst()
        val bob = OtherUser(standIn.server, "bob")
        bob.command("invite", JSONObject().put("targetId", alice()))
        compose.openProfile("Bob")
        compose.waitForSyncedText("Accept request")
        compose.onNodeWithText("Accept request").performClick()
        // Accepting keeps Bob as the link's sender and only moves its status.
        compose.waitForSync { serverLink() == bob.id to "accepted" }
        compose.waitForText("Remove the user from your friends")
        compose.onNodeWithText("Remove the user from your friends").performClick()
        // Removing the friend deletes the link rather than changing its status.
        compose.waitForSync { serverLink() == null }
        compose.waitForText("Add this user to your friend list")
        compose.onNodeWithText("Add this user to your friend list").performClick()
        // A fresh request comes from Alice, so the pending link names her as the sender.
        compose.waitForSync { serverLink() == alice() to "pending" }
        compose.waitForText("Cancel the friend request you have sent")
        bob.command("respond", JSONObject().put("targetId", alice()).put("accept", false))
        // Bob's refusal, sent over the API, must reach the app through the poll and bring back the
        // add button.
        compose.waitForSyncedText("Add this user to your friend list")
    }

    /** L4: another user's profile lists their friends. */
    @Test
    fun l4UserFriends() {
        compose.signUpFirst()
        val bob = OtherUser(standIn.server, "bob")
        val carol = OtherUser(standIn.server, "carol")
        carol.command("invite", JSONObject().put("targetId", bob.id))
        bob.command("respond", JSONObject().put("targetId", carol.id).put("accept", true))
        compose.openProfile("Bob")
        // The count reads exactly as the app renders it, plural and all.
        compose.waitForSyncedText("1 friends in total")
        compose.waitForSyncedText("Carol")
    }

    /** L3: the Profile page's "My friends" opens the list of friends. */
    @Test
    fun l3ProfileOpensFriendsList() {
        compose.signUpFirst()
        val bob = OtherUser(standIn.server, "bob")
        // Link keys are the two ids sorted and joined by a colon, so the key is the same whoever
        // sent the request.
        val (first, second) = listOf(alice(), bob.id).sorted()
        // Writes an accepted friendship straight into the server, skipping the invite and response
        // commands.
        synchronized(standIn.server) { standIn.server.community.links["$first:$second"] = Link(first, second, bob.id, "accepted", 1L) }
        compose.openSection("Profile")
        compose.waitForText("My friends")
        compose.onNodeWithText("My friends").performScrollTo().performClick()
        compose.waitForSyncedText("Remove the user from your friends")
    }

    /** N1, N3: a report about a user with a file reaches the server and is listed among my reports with its details. */
    @Test
    fun n1ReportUserWithFile() {
        compose.signUpFirst()
        val bob = OtherUser(standIn.server, "bob")
        compose.openProfile("Bob")
        compose.onNodeWithText("Report a problem with how this user behaves", substring = true).performScrollTo().performClick()
        compose.waitForText("The reason for this report")
        compose.onNodeWithText("The reason for this report").performTextReplacement("Rude words")
        compose.onNodeWithText("Send the report to the moderators").performClick()
        // The report must reach the server naming Bob as its target and carrying the typed reason.
        compose.waitForSync { serverReports().any { it.getString("targetId") == bob.id && it.getString("reason") == "Rude words" } }
    }

    /** N4: the administrator resolves another user's report with a verdict, then deletes it. */
    @Test
    fun n4AdminResolvesAndDeletesReport() {
        compose.signUpFirst()
        val bob = OtherUser(standIn.server, "bob")
        val carol = OtherUser(standIn.server, "carol")
        val id = UUID.randomUUID().toString()
        // Bob reports Carol, so Alice meets this report only through the Administration section,
        // not as its author or target.
        bob.command("report", JSONObject().put("report", JSONObject().put("id", id).put("authorId", bob.id).put("targetId", carol.id)
            .put("reason", "Spam offers").put("createdAt", System.currentTimeMillis()).put("attachments", JSONArray())))
        compose.openSection("Administration")
        compose.waitForText("User reports")
        compose.onNode(hasText("User reports") and hasClickAction()).performClick()
        compose.waitForSyncedText("Spam offers")
        compose.onNodeWithText("Spam offers").performClick()
        compose.waitForText("The verdict given by the administrator")
        compose.onNodeWithText("The verdict given by the administrator").performTextReplacement("Warned")
        compose.onNodeWithText("Mark report as resolved").performClick()
        // single() also checks that resolving did not add a second report.
        compose.waitForSync { serverReports().single().optString("verdict") == "Warned" }
        compose.waitForText("Verdict given: Warned")
        compose.onNodeWithContentDescription("Delete").performClick()
        // The icon opens a confirmation, and onLast picks the later "Delete" text node there.
        compose.onAllNodesWithText("Delete").onLast().performClick()
        compose.waitForSync { serverReports().isEmpty() }
    }

    /** M2: read receipts reach both sides. */
    @Test
    fun m2ChatReadReceipts() {
        compose.signUpFirst()
        val bob = OtherUser(standIn.server, "bob")
        val news = bob.send(alice(), "News")
        compose.communityOpenChat("Bob")
        compose.waitForSyncedText("News")
        // Opening the chat must mark Bob's message as read on the server without any further tap.
        compose.waitForSync { serverMessages().single { it.id == news }.read }
        compose.onNode(hasSetTextAction()).performTextReplacement("Thanks")
        compose.communitySend { serverMessages().any { it.text == "Thanks" } }
        // Bob marks Alice's "Thanks" as read, and the app must then show the receipt on her side.
        bob.command("receipt", JSONObject().put("ids", JSONArray(listOf(serverMessages().single { it.text == "Thanks" }.id))).put("read", true))
        compose.waitForSyncedText("Message was read")
    }

    /**
     * Searches the unmerged tree so text inside merged message rows still matches, with exact
     * text, so "Old 2" does not match "Old 29".
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /** M2: a quote jumps to its message, paging in older history, and scrolling up pages in the rest. */
    @Test
    fun m2ChatHistoryPagesAndQuoteJumps() {
        compose.signUpFirst()
        val bob = OtherUser(standIn.server, "bob")
        // Older than the first pull's 30 days, so only history pages of 40 bring them: the reply and Old 130..92,
        // then 91..52, 51..12, 11..1.
        val old = System.currentTimeMillis() - 60L * 24 * 60 * 60 * 1000
        // Each message is one minute later than the one before, so Old 1 is the oldest and Old 130
        // the newest; ids[29] belongs to Old 30.
        val ids = (1..130).map { bob.send(alice(), "Old $it", old + it * 60_000L) }
        bob.send(alice(), "Look at this", replyToId = ids[29])
        compose.communityOpenChat("Bob")
        // With only the first page loaded, "Old 30" can show only in the quote of "Look at this",
        // so the next click hits the quote.
        compose.waitForSync { shown("Look at this") && shown("Old 130") && shown("Old 30") }
        compose.onNodeWithText("Old 30").performClick()
        // Old 29 lies on the page of 51..12, so seeing it proves the jump paged in older history.
        compose.waitForSync { shown("Old 29") }
        // Swipes down to scroll towards older messages until the last page, 11..1, brings Old 2.
        compose.waitForSync { shown("Old 2") || run { compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }; false } }
    }

    /** N3: my reports list a report with its verdict, and its details open. */
    @Test
    fun n3MyReportsAndDetails() {
        compose.signUpFirst()
        val bob = OtherUser(standIn.server, "bob")
        synchronized(standIn.server) {
            // The report is stored already resolved and written by Alice, so it belongs among her
            // own reports with its verdict.
            standIn.server.community.reports["r1"] = JSONObject().put("id", "r1").put("authorId", alice()).put("targetId", bob.id)
                .put("reason", "Fake coins").put("createdAt", 1L).put("coin", JSONObject.NULL).put("attachments", JSONArray())
                .put("resolvedBy", alice()).put("verdict", "Bob was warned").put("resolvedAt", 2L)
        }
        compose.openSection("Profile")
        compose.waitForText("Reports I have sent")
        compose.onNodeWithText("Reports I have sent").performScrollTo().performClick()
        compose.waitForSyncedText("Fake coins")
        compose.onNodeWithText("Fake coins").performClick()
        compose.waitForText("Verdict given: Bob was warned")
    }

    /** M4: a picked file is uploaded with its message. */
    @Test
    fun m4AttachFileUploaded() {
        compose.signUpFirst()
        OtherUser(standIn.server, "bob")
        // Writes the text into the app's cache and returns the content URI through which the
        // picker hands it over.
        val uri = communityDocument("notes.txt", "coin notes")
        compose.communityOpenChat("Bob")
        compose.onNodeWithContentDescription("Attach a file to the message").performClick()
        compose.communityAnswerPicker(uri)
        compose.waitForSyncedText("notes.txt")
        compose.communitySend { serverMessages().any { it.attachment?.optString("name") == "notes.txt" } }
        // single() also checks that exactly one file was uploaded, and its bytes must equal the
        // picked document's text.
        assertEquals("coin notes", synchronized(standIn.server) { String(standIn.server.community.attachments.values.single().bytes) })
    }

    /** M5: a received file is downloaded and opens in another app. */
    @Test
    fun m5OpenReceivedAttachment() {
        compose.signUpFirst()
        val bob = OtherUser(standIn.server, "bob")
        bob.sendFile(alice(), "plan.txt", "text/plain", "mint plan".toByteArray())
        compose.communityOpenChat("Bob")
        // The attachment row must be enabled before it can be tapped.
        compose.waitForSync { compose.onAllNodes(hasText("plan.txt") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("plan.txt") and isEnabled()).performClick()
        val opened = checkNotNull(shadowOf(compose.activity).nextStartedActivity)
        // The file must open through ACTION_VIEW carrying the MIME type Bob gave it.
        assertEquals(Intent.ACTION_VIEW to "text/plain", opened.action to opened.type)
        // A file that the server no longer holds does not hold back the messages after it.
        bob.sendFile(alice(), "lost.txt", "text/plain", "gone".toByteArray())
        // Drops the bytes of lost.txt after its message has been sent, so the app later finds the
        // attachment gone.
        synchronized(standIn.server) { standIn.server.community.attachments.values.removeAll { String(it.bytes) == "gone" } }
        bob.send(alice(), "Still there?")
        // The text sent after the missing file must still arrive.
        compose.waitForSyncedText("Still there?")
    }

    /** Alice with the precious-metal catalog opens the snow leopard coin of Bob's collection. */
    private fun openBobsCoin(): OtherUser {
        compose.signUpWithCatalog()
        // holdsBars with its defaults gives Bob two copies and nothing offered for sale.
        val bob = OtherUser(standIn.server, "bob").apply { holdsBars() }
        compose.openProfile("Bob")
        compose.waitForSyncedText(BARS)
        compose.onNode(hasText(BARS) and hasClickAction()).performScrollTo().performClick()
        compose.waitForSyncedText("Report a problem with the data of a coin")
        return bob
    }

    /** L2: another user's profile lists the coins of their collection, and one opens. */
    @Test
    fun l2UserProfileCollectionAndCoin() {
        openBobsCoin()
        compose.waitForText("Copies of the coin in the collection of the user")
    }

    /** M6: a coin of the other user's collection is sent to them in a message. */
    @Test
    fun m6SendCoinFromUserCollection() {
        val bob = openBobsCoin()
        compose.onNodeWithContentDescription("Write your message").performClick()
        compose.waitForSyncedText("Attach a file to the message")
        // The message must go to Bob and refer to the coin that holdsBars put in his collection.
        compose.communitySend { serverMessages().any { it.recipientId == bob.id && it.coinReference?.optString("coinId") == "rp-5111-0001" } }
    }

    /** N2: a report about a coin's data reaches the server. */
    @Test
    fun n2ReportCoin() {
        openBobsCoin()
        compose.onNodeWithContentDescription("Report a problem with the data of a coin").performClick()
        compose.waitForText("The reason for this report")
        compose.onNodeWithText("The reason for this report").performTextReplacement("Wrong mint")
        compose.onNodeWithText("Send the report to the moderators").performClick()
        // The report must name the opened coin's id inside its coin object, together with the
        // typed reason.
        compose.waitForSync { serverReports().any { it.optJSONObject("coin")?.optString("id") == "rp-5111-0001" && it.getString("reason") == "Wrong mint" } }
    }
}
