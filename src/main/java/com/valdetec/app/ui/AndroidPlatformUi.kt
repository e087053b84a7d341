/*
 * Implements the shared PlatformUi contract on Android by handing each call to an Android API or
 * to an Android helper, using the hosting activity as the Context. Composable members wrap
 * lifecycle-aware Compose effects, and the remaining members call framework services directly.
 * Attachment status reads two shared flows on MessageAttachmentFiles, one of revisions and one of
 * transfers. It then checks that status against the file on disk, so the UI shows an attachment as
 * ready only once the whole file exists. Sharing a coin renders an image file and exposes it
 * through a FileProvider URI before launching a chooser.
 */
package com.valdetec.app.ui

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.PersistableBundle
import android.text.format.Formatter
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler as NativeBackHandler
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valdetec.app.MessageNotifications
import com.valdetec.app.R
import com.valdetec.app.data.AttachmentTransferState
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.Coin
import com.valdetec.app.data.MessageAttachment
import com.valdetec.app.data.MessageAttachmentFiles
import com.valdetec.app.data.PublicUserProfile
import com.valdetec.app.data.accountEmailDomainToAscii
import com.valdetec.app.data.file
import com.valdetec.app.data.readCatalogPhoto
import com.valdetec.app.data.readProfilePhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.compose.resources.StringResource

internal class AndroidPlatformUi(
    private val activity: ComponentActivity
) : PlatformUi {
    /**
     * The context is the activity itself, so startActivity calls run from an activity context and
     * need no new-task flag.
     */
    private val context: Context = activity
    override val dates: UiDateTime = AndroidUiDateTime

    /**
     * Collection pauses while the lifecycle is below STARTED, so background screens stop reading
     * the flow but keep the last value.
     */
    @Composable
    override fun <T> observeState(flow: StateFlow<T>): State<T> =
        flow.collectAsStateWithLifecycle()

    @Composable
    override fun SystemAppearance(darkTheme: Boolean) {
        val view = LocalView.current
        // SideEffect runs after every successful composition, so a change of darkTheme takes
        // effect immediately, not only on the next resume.
        SideEffect { applyAppearance(view, darkTheme) }
        // Re-apply on resume, since the system bars may have been reset while paused.
        LifecycleResumeEffect(view, darkTheme) {
            applyAppearance(view, darkTheme)
            // Nothing needs to be undone when paused or disposed.
            onPauseOrDispose {}
        }
    }

    private fun applyAppearance(
        view: android.view.View,
        darkTheme: Boolean
    ) {
        // isForceDarkAllowed only exists from API 29, and turning it off on the view and its root
        // stops the system from auto-darkening content the theme already colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.isForceDarkAllowed = false
            view.rootView.isForceDarkAllowed = false
        }
        // Both bar styles keep a transparent background, and only the icon contrast follows
        // darkTheme: light icons for dark, dark icons for light.
        val style = if (darkTheme) {
            SystemBarStyle.dark(Color.TRANSPARENT)
        } else {
            SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        }
        activity.enableEdgeToEdge(statusBarStyle = style, navigationBarStyle = style)
    }

    @Composable
    override fun Notifications(state: AppNotificationState) {
        MessageNotificationEffect(state)
    }

    @Composable
    override fun PdfPreview(preview: PdfPreviewFile, onBack: () -> Unit) {
        PdfPreviewScreen(preview, onBack)
    }

    /**
     * versionName comes straight from the package manager and may be null, and the build date is
     * read from a string resource.
     */
    override fun appInfo(): AppInfo =
        AppInfo(
            version = context.packageManager
                .getPackageInfo(context.packageName, 0)
                .versionName,
            buildDate = context.getString(R.string.app_build_date)
        )

    @Composable
    override fun BackHandler(enabled: Boolean, onBack: () -> Unit) {
        NativeBackHandler(enabled = enabled, onBack = onBack)
    }

    @Composable
    override fun CoinImage(
        coin: Coin,
        reverse: Boolean,
        modifier: Modifier,
        fullSize: Boolean,
        placeholder: @Composable () -> Unit
    ) {
        AndroidCoinPhoto(coin, reverse, modifier, fullSize, placeholder)
    }

    @Composable
    override fun profilePhoto(photo: String?): ImageBitmap? =
        rememberAndroidProfilePhoto(photo)

    @Composable
    override fun rememberProfilePhotoPicker(
        onPhoto: (String) -> Unit
    ): PhotoPicker =
        rememberAndroidPhotoPicker(onPhoto, Context::readProfilePhoto)

    @Composable
    override fun rememberCatalogPhotoPicker(
        onPhoto: (String) -> Unit
    ): PhotoPicker =
        rememberAndroidPhotoPicker(onPhoto, ::readCatalogPhoto)

    @Composable
    override fun rememberDocumentPicker(
        multiple: Boolean,
        onPicked: (List<String>) -> Unit
    ): DocumentPicker =
        rememberAndroidDocumentPicker(multiple, onPicked)

    @Composable
    override fun rememberDocumentCreator(
        mimeType: String,
        onCreated: (String?) -> Unit
    ): DocumentCreator =
        rememberAndroidDocumentCreator(mimeType, onCreated)

    @Composable
    override fun OnResume(keys: List<Any?>, onResume: () -> Unit) {
        // Each key becomes a vararg key, so the effect restarts whenever any key changes, and
        // onResume fires on every resume as well as on restart.
        LifecycleResumeEffect(*keys.toTypedArray()) {
            onResume()
            onPauseOrDispose {}
        }
    }

    override fun retainDocument(location: String) =
        retainAndroidDocument(context, location)

    override fun releaseDocument(location: String) =
        releaseAndroidDocument(context, location)

    override suspend fun documentName(location: String, fallback: String): String =
        androidDocumentName(context, location, fallback)

    override suspend fun attachmentImage(
        attachment: MessageAttachment,
        maximum: Int
    ): ImageBitmap? = loadAndroidMessageImage(context, attachment, maximum)

    @Composable
    override fun attachmentRevision(attachment: MessageAttachment): Long {
        // Revisions are keyed by attachment id, and an attachment with no entry reads as revision
        // 0.
        val versions by MessageAttachmentFiles.changes.collectAsStateWithLifecycle()
        return versions[attachment.id] ?: 0L
    }

    @Composable
    override fun attachmentTransferState(
        attachment: MessageAttachment
    ): AttachmentTransferState {
        val transfers by MessageAttachmentFiles.transfers.collectAsStateWithLifecycle()
        val revision = attachmentRevision(attachment)
        // The disk check reruns whenever the attachment or its revision changes, and it starts as
        // false. Until the first check finishes, an untracked or Ready attachment therefore
        // reports Downloading. A file counts only when its length matches attachment.size exactly,
        // so a 2048-byte attachment with 1024 bytes on disk is still treated as missing.
        val fileExists by produceState(initialValue = false, attachment, revision) {
            value = withContext(Dispatchers.IO) {
                val file = attachment.file(context)
                file.isFile && file.length() == attachment.size
            }
        }
        // A transfer reported as ready only counts once the complete file is on disk.
        return when (val transfer = transfers[attachment.id]) {
            // No tracked transfer and a complete file, for example an attachment kept from
            // earlier, yields Ready. Every other transfer state passes through unchanged.
            null -> if (fileExists) {
                AttachmentTransferState.Ready
            } else {
                AttachmentTransferState.Downloading
            }
            AttachmentTransferState.Ready -> {
                if (fileExists) {
                    AttachmentTransferState.Ready
                } else {
                    AttachmentTransferState.Downloading
                }
            }
            else -> transfer
        }
    }

    override fun openAttachment(attachment: MessageAttachment) =
        openAndroidMessageAttachment(context, attachment)

    override fun formatFileSize(bytes: Long): String =
        Formatter.formatShortFileSize(context, bytes)

    override fun openNotificationSettings() =
        MessageNotifications(context).openSettings()

    override fun emailDomainToAscii(domain: String): String? =
        accountEmailDomainToAscii(domain)

    /**
     * The recovery dialog cannot be dismissed by tapping outside it. SecureOn sets FLAG_SECURE,
     * which keeps its contents out of screenshots and non-secure displays.
     */
    override fun recoveryDialogProperties(): DialogProperties =
        DialogProperties(
            dismissOnClickOutside = false,
            securePolicy = SecureFlagPolicy.SecureOn
        )

    override fun copySensitiveText(label: String, value: String) {
        val clip = ClipData.newPlainText(label, value)
        // Marks the clip as sensitive so the system hides it from clipboard previews.
        clip.description.extras = PersistableBundle().apply {
            putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
        }
        // Setting the primary clip replaces whatever the clipboard held before.
        context.getSystemService(ClipboardManager::class.java).setPrimaryClip(clip)
    }

    override suspend fun shareCoin(
        entry: CatalogEntry,
        catalogName: String,
        collectionTitle: StringResource,
        owner: PublicUserProfile,
        showOffers: Boolean,
        accent: Int,
        chooserTitle: String
    ) {
        // The application context is passed so that image rendering does not depend on the
        // activity's lifetime.
        val file = createCoinShareImage(
            context.applicationContext,
            entry,
            catalogName,
            collectionTitle,
            owner,
            showOffers,
            accent
        )
        // Characters other than letters, digits, dot, underscore and hyphen become underscores,
        // and the result is cut to 64 characters. For example "KM 12/3" gives
        // "mycoins-KM_12_3.png", and an empty or whitespace-only number gives "mycoins-coin.png".
        val resourceName = "mycoins-" +
            entry.coin.catalogNumber
                .replace(Regex("[^A-Za-z0-9._-]"), "_")
                .take(64)
                .ifBlank { "coin" } + ".png"
        // The authority has to match a FileProvider declared for this package, and the file must
        // sit under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        // The display name sets the file name receivers see.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.pdf",
            file,
            resourceName
        )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Read-grant flags cover URIs in the intent's clipData but not those in EXTRA_STREAM
            // alone, so the URI is repeated here for the receiving app to be allowed to open it.
            clipData = ClipData.newRawUri(resourceName, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, chooserTitle))
    }
}
