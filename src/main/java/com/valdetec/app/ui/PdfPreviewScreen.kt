/*
 * Shows a PDF one page at a time and lets the user share it. PdfPreviewScreen keeps the current
 * page index and, for each pair of file and index, renders that page off the main thread through
 * renderPdfPage. renderPdfPage opens the file, draws the page into a white bitmap whose longer
 * side is 1440 pixels, and returns it together with the document's page count. A spinner shows
 * until a render for the current index arrives, and a failed render shows an error text. The share
 * button calls shareFile, and a false result shows an error line under the page.
 */
package com.valdetec.app.ui

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.pdf_page_counter
import com.valdetec.app.resources.pdf_page_number
import com.valdetec.app.resources.pdf_preview
import com.valdetec.app.resources.pdf_preview_error
import com.valdetec.app.resources.pdf_share
import com.valdetec.app.resources.pdf_share_error
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.stringResource

@Composable
fun PdfPreviewScreen(
    preview: PdfPreviewFile,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed by the path, so the index survives configuration changes but starts again at 0 when a
    // different file is shown.
    val pageIndex = rememberSaveable(preview.file.path) { mutableIntStateOf(0) }
    val shareFailed = remember(preview.file) { mutableStateOf(false) }
    // When the file or index changes, the producer restarts, but the previous value stays in the
    // state until the new render assigns one.
    val renderedPage by produceState<RenderedPdfPage?>(
        initialValue = null,
        key1 = preview.file,
        key2 = pageIndex.intValue,
    ) {
        value = try {
            withContext(Dispatchers.IO) { renderPdfPage(preview.file, pageIndex.intValue) }
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            Log.e("Coins", "Could not render PDF page", cause)
            // A count of 0 hides the page counter and disables the next button, and the null image
            // selects the error branch below.
            RenderedPdfPage(index = pageIndex.intValue, count = 0, image = null)
        }
    }
    // This drops a stale result from the previous page. For example, pressing next on index 2 sets
    // the index to 3 while renderedPage still holds index 2, so displayedPage is null: the spinner
    // shows and both buttons stay disabled until page 3 arrives.
    val displayedPage = renderedPage?.takeIf { it.index == pageIndex.intValue }
    // Taken from any result, even a stale one, so the counter stays visible while the next page
    // loads.
    val pageCount = renderedPage?.count ?: 0
    val image = displayedPage?.image
    // Resolved during composition because stringResource cannot be called from the click handler.
    val shareTitle = stringResource(Res.string.pdf_share)

    Scaffold(
        modifier = Modifier.swipeBack(onBack = onBack),
        topBar = {
            CoinTopBar(
                title = stringResource(Res.string.pdf_preview),
                onBack = onBack,
                actions = {
                    TextButton(
                        onClick = {
                            shareFailed.value = !shareFile(
                                context = context,
                                file = preview.file,
                                displayName = preview.displayName,
                                mimeType = "application/pdf",
                                title = shareTitle,
                            )
                        },
                    ) { Text(stringResource(Res.string.pdf_share)) }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            verticalArrangement = Arrangement.Top,
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(12.dp),
                contentAlignment = Alignment.Center,
            ) {
                when {
                    displayedPage == null -> CircularProgressIndicator()
                    image != null -> Image(
                        bitmap = image,
                        contentDescription = stringResource(Res.string.pdf_page_number, pageIndex.intValue + 1),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                    else -> Text(
                        text = stringResource(Res.string.pdf_preview_error),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
            if (shareFailed.value) {
                Text(
                    stringResource(Res.string.pdf_share_error),
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    color = MaterialTheme.colorScheme.error,
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both buttons stay disabled while a page loads, so the index cannot move ahead of
                // the known page count.
                IconButton(
                    onClick = { pageIndex.intValue -= 1 },
                    enabled = displayedPage != null && pageIndex.intValue > 0,
                ) { PreviousPageIcon() }
                if (pageCount > 0) {
                    Text(stringResource(Res.string.pdf_page_counter, pageIndex.intValue + 1, pageCount))
                }
                IconButton(
                    onClick = { pageIndex.intValue += 1 },
                    enabled = displayedPage != null && pageIndex.intValue + 1 < pageCount,
                ) { NextPageIcon() }
            }
        }
    }
}

/**
 * Runs on the IO dispatcher. Any exception, including one from openPage for an out-of-range index,
 * reaches the caller, which turns it into an error result.
 */
private fun renderPdfPage(file: java.io.File, index: Int): RenderedPdfPage {
    val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    // The renderer takes ownership of the descriptor once constructed.
    val pdfRenderer = try {
        PdfRenderer(descriptor)
    } catch (error: Exception) {
        // If construction fails, the renderer never took the descriptor, so it must be closed
        // here.
        descriptor.close()
        throw error
    }
    return pdfRenderer.use { renderer ->
        renderer.openPage(index).use { page ->
            val scale = 1440f / maxOf(page.width, page.height).toFloat()
            // A very thin page could round a side down to 0, and Bitmap.createBitmap rejects zero
            // dimensions.
            val width = (page.width * scale).roundToInt().coerceAtLeast(1)
            val height = (page.height * scale).roundToInt().coerceAtLeast(1)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            try {
                // The bitmap starts out transparent, so without this fill any area the page leaves
                // undrawn would show through as transparent.
                bitmap.eraseColor(android.graphics.Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                RenderedPdfPage(index = index, count = renderer.pageCount, image = bitmap.asImageBitmap())
            } catch (failure: Throwable) {
                // The bitmap is freed only on failure. On success it goes back inside the returned
                // ImageBitmap.
                bitmap.recycle()
                throw failure
            }
        }
    }
}

// Offers the file to other apps through the app's FileProvider, under its display name. Returns
// false when the file is outside the provider's paths or no app can receive it.
private fun shareFile(context: Context, file: java.io.File, displayName: String, mimeType: String, title: String): Boolean =
    try {
        // The authority is the package name with ".pdf" appended, and displayName is the name the
        // receiving app sees instead of the file's own name.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.pdf", file, displayName)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant covers the intent's ClipData, not its extras, so the URI goes there too.
            clipData = ClipData.newRawUri(displayName, uri)
            // This gives the app chosen by the user temporary read access to the URI, without
            // exposing the file path.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The chooser always asks the user, shows the given title, and raises
        // ActivityNotFoundException when nothing can handle the intent.
        context.startActivity(Intent.createChooser(intent, title))
        true
    } catch (error: IllegalArgumentException) {
        false
    } catch (error: ActivityNotFoundException) {
        false
    }
