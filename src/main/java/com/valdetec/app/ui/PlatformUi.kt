/*
 * Declares the platform services that shared Compose screens call: system appearance, back
 * handling, photo and document pickers, coin and attachment images, PDF preview, sharing,
 * notifications, clipboard, file-size formatting and dates. Members marked @Composable must be
 * called during composition. The remember-prefixed pickers hand the picked or created locations to
 * their callbacks as strings. Suspend members such as documentName, attachmentImage and shareCoin
 * must run in a coroutine. Screens reach an implementation through the LocalPlatformUi composition
 * local, so shared code depends only on this interface.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.window.DialogProperties
import com.valdetec.app.data.AttachmentTransferState
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.Coin
import com.valdetec.app.data.MessageAttachment
import com.valdetec.app.data.PublicUserProfile
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.compose.resources.StringResource

/**
 * Small capability boundary between shared Compose code and platform-only APIs.
 */
internal interface PlatformUi {
    @Composable
    fun SystemAppearance(dark: Boolean)

    @Composable
    fun BackHandler(enabled: Boolean, onBack: () -> Unit)

    @Composable
    fun rememberProfilePhotoPicker(onPicked: (String) -> Unit): PhotoPicker

    @Composable
    fun rememberCatalogPhotoPicker(onPicked: (String) -> Unit): PhotoPicker

    @Composable
    fun rememberDocumentPicker(
        multiple: Boolean,
        onPicked: (List<String>) -> Unit
    ): DocumentPicker

    @Composable
    fun rememberDocumentCreator(
        name: String,
        onCreated: (String?) -> Unit
    ): DocumentCreator
    /**
     * Not composable, so it can be called outside composition.
     */
    fun appInfo(): AppInfo

    @Composable
    fun CoinImage(
        coin: Coin,
        reverse: Boolean,
        modifier: Modifier,
        fullSize: Boolean,
        placeholder: @Composable () -> Unit
    )

    /**
     * The caller supplies the fallback string for the platform to return when it has no better
     * name.
     */
    suspend fun documentName(location: String, fallback: String): String

    @Composable
    fun profilePhoto(key: String?): ImageBitmap?

    fun retainDocument(location: String)

    /**
     * Pairs with retainDocument for the same location string.
     */
    fun releaseDocument(location: String)

    fun openAttachment(attachment: MessageAttachment)
    /**
     * The caller passes maximum alongside the attachment, and a null result means no image is
     * returned.
     */
    suspend fun attachmentImage(
        attachment: MessageAttachment,
        maximum: Int
    ): ImageBitmap?

    @Composable
    fun PdfPreview(file: PdfPreviewFile, onClose: () -> Unit)

    @Composable
    fun attachmentTransferState(attachment: MessageAttachment): AttachmentTransferState

    /**
     * Has a default body that always returns 0L, so an implementation that does not override it
     * reports the same revision for every attachment.
     */
    @Composable
    fun attachmentRevision(attachment: MessageAttachment): Long = 0L
    /**
     * A non-composable property, read through the same provided instance as the other members.
     */
    val dates: UiDateTime

    suspend fun shareCoin(
        entry: CatalogEntry,
        catalogName: String,
        collectionTitle: StringResource,
        owner: PublicUserProfile,
        showOffers: Boolean,
        accent: Int,
        chooserTitle: String
    )

    @Composable
    fun Notifications(state: AppNotificationState)

    fun openNotificationSettings()

    @Composable
    fun OnResume(keys: List<Any?>, onResume: () -> Unit)

    fun copySensitiveText(label: String, value: String)

    fun formatFileSize(bytes: Long): String

    fun recoveryDialogProperties(): DialogProperties

    fun emailDomainToAscii(domain: String): String?

    @Composable
    fun <T> observeState(flow: StateFlow<T>): State<T>
}
