package com.valdetec.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.valdetec.app.data.CollectionBackupCodec
import com.valdetec.app.ui.file
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class ExportTest {
    private val standIn = StandIn()
    private val compose = mainScreenRule()

    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(compose)

    /** Settings › Export PDF, the downloaded catalog chosen in the filters, then the preview. */
    private fun exportPdf() {
        compose.signUpWithCatalog()
        compose.exportOpenSettings()
        compose.onNodeWithText("Export PDF").performScrollTo().performClick()
        compose.onNodeWithText("Choose a value").performClick()
        compose.onAllNodes(hasText(PRECIOUS) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        compose.onNodeWithText("Apply").performClick()
        compose.waitOrShow("Page 1/1", 30_000)
    }

    /** G1: the catalog chosen in the filters is exported to a one-page PDF whose page is previewed (PDF stand-in: stubs/HostPdf.kt). */
    @Test
    fun g1ExportFilteredCatalogToPdf() {
        exportPdf()
        compose.onNodeWithContentDescription("Page 1 of the PDF").assertExists()
        val file = compose.activity.model.controller.state.value.pdfPreview!!.file
        assertEquals("%PDF-", file.readText(Charsets.ISO_8859_1).take(5))
    }

    /** G2: the previewed PDF is shared as a content URI of the app's provider that resolves to the file. */
    @Test
    fun g2SharePdf() {
        exportPdf()
        val preview = compose.activity.model.controller.state.value.pdfPreview!!
        compose.onNodeWithText("Share the PDF file").performClick()
        val (type, uri) = compose.exportSharedUri()
        assertEquals("application/pdf" to "app.mycoins.pdf", type to uri.authority)
        assertEquals(preview.displayName to preview.file.length(), exportQuery(uri))
    }

    /** G3: a coin's card is shared from coin details as a PNG through the app's provider. */
    @Test
    fun g3ShareCoinCardImage() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        compose.openCoin()
        compose.onNodeWithContentDescription("Share this coin card").performClick()
        val (type, uri) = compose.exportSharedUri()
        assertEquals("image/png" to "app.mycoins.pdf", type to uri.authority)
        val (name, size) = exportQuery(uri)
        assertEquals("mycoins-5111-0001.png", name)
        assertTrue(size > 0)
    }

    /** H1: a backup of the collection is exported to a document the user picks. */
    @Test
    fun h1ExportBackup() {
        compose.signUpWithCatalog()
        compose.openCoinList()
        compose.openCoin()
        compose.onNodeWithText("Change the quantity of this coin").performScrollTo().performClick()
        compose.waitOrShow("Quantity of the СПМД mint")
        compose.onNodeWithText("Quantity of the СПМД mint").performTextReplacement("4")
        compose.onNodeWithText("Save the changes").performClick()
        compose.waitForText("СПМД: 4")
        compose.exportBackToMenu()
        compose.exportOpenSettings()
        compose.onNodeWithText("Export a backup to a file").performScrollTo().performClick()
        val (file, uri) = exportDocument("mine.coins")
        compose.exportAnswerPicker(uri)
        compose.waitOrShow("exported successfully")
        val backup = CollectionBackupCodec.decode(file.readText())
        assertEquals(listOf("rp-5111-0001" to 4), backup.map { it.coinId to it.variants.single().quantity })
    }

    /** H2: a backup is restored after a confirmation; a coin the catalogs lack is reported as skipped. */
    @Test
    fun h2ImportAndRestoreBackup() {
        compose.signUpWithCatalog()
        val (file, uri) = exportDocument("old.coins")
        file.writeText("""{"format":"mycoins-collection","version":1,"coins":[""" +
            """{"id":"rp-5111-0001","favorite":false,"variants":[{"mint":"СПМД","quantity":2,"tradeQuantity":0,"saleQuantity":0,""" +
            """"salePriceKopecks":0,"buyPriceKopecks":0,"buyPriceNegotiable":false,"buyQuantity":0}]},""" +
            """{"id":"no-such-coin","favorite":true,"variants":[]}]}""")
        compose.exportOpenSettings()
        compose.onNodeWithText("Import the backup from a file").performScrollTo().performClick()
        compose.exportAnswerPicker(uri)
        compose.waitOrShow("Replace collection?")
        compose.onNodeWithText("Replace").performClick()
        compose.waitOrShow("Coin not found in the catalogs: no-such-coin.")
        compose.onNodeWithText("Confirm").performClick()
        compose.exportBackToMenu()
        compose.goToSection("Coins catalog")
        compose.openCoinList()
        compose.openCoin()
        compose.waitOrShow("СПМД: 2")
    }

    /** H2's rule: only a document named *.coins is read as a backup; another is refused, nothing is offered to restore. */
    @Test
    fun h2DocumentNotNamedCoinsIsRefused() {
        compose.signUpWithCatalog()
        val (file, uri) = exportDocument("old.txt")
        file.writeText("""{"format":"mycoins-collection","version":1,"coins":[]}""")
        compose.exportOpenSettings()
        compose.onNodeWithText("Import the backup from a file").performScrollTo().performClick()
        compose.exportAnswerPicker(uri)
        compose.waitOrShow("could not be imported")
        assertEquals(0, compose.onAllNodes(hasText("Replace collection?")).fetchSemanticsNodes().size)
    }
}
