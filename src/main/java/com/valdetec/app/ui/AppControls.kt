/*
 * Shared Compose building blocks that give the app's controls one look. The button wrappers apply
 * the 48 dp minimum height and the 12 dp rounded shape from the two top-level values. The small
 * icon composables pair each vector with a localized content description. The account buttons swap
 * their label for an 18 dp spinner. The avatar and the photo dialog both load the picture through
 * LocalPlatformUi and fall back to something else when it is null. Two enums map names onto icon
 * vectors and keyboard types, so callers pick from a fixed set.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.SyncDisabled
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.account_recover
import com.valdetec.app.resources.back
import com.valdetec.app.resources.choose_profile_photo
import com.valdetec.app.resources.close_image
import com.valdetec.app.resources.filters
import com.valdetec.app.resources.ic_catalog_filter
import com.valdetec.app.resources.menu_unread_messages
import com.valdetec.app.resources.pdf_next_page
import com.valdetec.app.resources.pdf_previous_page
import com.valdetec.app.resources.retry
import com.valdetec.app.resources.search
import com.valdetec.app.resources.view_profile_photo
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/** Height of the app's buttons and single-line fields, and their minimum touch target. */
val appControlMinHeight = 48.dp

/** Corner shape of the app's buttons, fields and cards. */
val appControlShape = RoundedCornerShape(12.dp)

/**
 * Wraps the Material3 Button, adding heightIn to the caller's modifier so the button can grow but
 * never drops below appControlMinHeight. The shape is always appControlShape; callers cannot pass
 * another.
 */
@Composable
fun AppButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    content: @Composable RowScope.() -> Unit,
) {
    Button(onClick, modifier.heightIn(min = appControlMinHeight), enabled, appControlShape, colors, content = content)
}

/**
 * Outlined counterpart of AppButton with the same minimum height and shape. It also forwards
 * contentPadding, which defaults to Material's standard button padding.
 */
@Composable
fun AppOutlinedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.outlinedButtonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
) {
    OutlinedButton(
        onClick,
        modifier.heightIn(min = appControlMinHeight),
        enabled,
        appControlShape,
        colors,
        contentPadding = contentPadding,
        content = content,
    )
}

/**
 * Text-only button with the shared shape. The modifier is passed as given, so unlike the other
 * wrappers it gets no minimum height from appControlMinHeight.
 */
@Composable
fun AppTextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.textButtonColors(),
    contentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    content: @Composable RowScope.() -> Unit,
) {
    TextButton(onClick, modifier, enabled, appControlShape, colors, contentPadding = contentPadding, content = content)
}

/** An outlined field-like button that opens a picker; its content fills the width. */
@Composable
fun AppChoiceButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    // The content colour is onSurface rather than the usual outlined-button colour. The padding is
    // horizontal only, so the 48 dp minimum height alone sets the vertical size.
    OutlinedButton(
        onClick,
        modifier.heightIn(min = appControlMinHeight),
        enabled,
        appControlShape,
        ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.onSurface),
        contentPadding = PaddingValues(horizontal = 16.dp),
        content = content,
    )
}

/** A full-width account button that shows a spinner instead of its label while [loading]. */
@Composable
fun AccountActionButton(label: StringResource, onClick: () -> Unit, loading: Boolean, enabled: Boolean) {
    // loading only changes what is drawn. Clicks are still accepted unless enabled is false, so
    // callers control the two flags separately.
    AppButton(onClick, Modifier.fillMaxWidth(), enabled) {
        // The spinner is 18 dp with a 2 dp stroke, well under the 48 dp minimum height.
        if (loading) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text(stringResource(label))
    }
}

/** The recovery button's label, or a spinner while the request runs. */
@Composable
fun AccountRecoveryButtonContent(state: AccountState) {
    // Only the content is drawn here; the caller supplies the surrounding button. state.busy alone
    // decides between the spinner, sized like AccountActionButton's, and the label.
    if (state.busy) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text(stringResource(Res.string.account_recover))
}

/** Menu button of the top bars, badged with the unread count. */
@Composable
fun MessageMenuButton(unreadCount: Int, onClick: () -> Unit, enabled: Boolean = true) {
    IconButton(onClick = onClick, enabled = enabled) {
        // The badge is drawn only for counts above zero, so 0 or a negative count shows a plain
        // menu icon, while 3 shows a badge reading "3".
        BadgedBox(badge = { if (unreadCount > 0) Badge { Text(unreadCount.toString()) } }) {
            // The content description is formatted with the count even when no badge is drawn, so
            // screen readers still hear the count at zero.
            Icon(Icons.Filled.Menu, stringResource(Res.string.menu_unread_messages, unreadCount))
        }
    }
}

/** Icons that [AppIcon] draws by name. */
enum class AppIconName(val icon: ImageVector) {
    /**
     * Each entry holds the vector from AppIcons that AppIcon draws for it.
     */
    Visibility(AppIcons.Visibility),
    VisibilityOff(AppIcons.VisibilityOff),
}

@Composable
fun AppIcon(name: AppIconName, contentDescription: String?) {
    // A null contentDescription marks the icon as decorative, for use where the surrounding
    // control already carries a label.
    Icon(name.icon, contentDescription)
}

@Composable
fun BackIcon() {
    // The auto-mirrored arrow flips in right-to-left layouts, so back still points toward the
    // leading edge.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(Res.string.back))
}

@Composable
fun SearchIcon() {
    Icon(Icons.Filled.Search, stringResource(Res.string.search))
}

@Composable
fun FilterIcon() {
    // Drawn from a drawable resource rather than a Material vector, with the filters label as its
    // description.
    Icon(painterResource(Res.drawable.ic_catalog_filter), stringResource(Res.string.filters))
}

@Composable
fun NextPageIcon() {
    // Also auto-mirrored, so in right-to-left layouts the next-page arrow points left;
    // PreviousPageIcon flips the same way.
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, stringResource(Res.string.pdf_next_page))
}

@Composable
fun PreviousPageIcon() {
    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, stringResource(Res.string.pdf_previous_page))
}

/** The sync action of the synchronization banners, crossed out while offline. */
@Composable
fun SyncInlineIcon(online: Boolean) {
    // Both states use the retry label, so only the icon changes with connectivity. It is fixed at
    // 18 dp to sit inline with banner text.
    Icon(if (online) Icons.Filled.Sync else Icons.Filled.SyncDisabled, stringResource(Res.string.retry), Modifier.size(18.dp))
}

/** Heading that opens a section of a list. */
@Composable
fun SectionHeader(title: String, typography: Typography) {
    // The heading semantics let accessibility services jump between sections. Typography comes
    // from the caller rather than MaterialTheme, and the 16 dp top padding separates the header
    // from the items above it.
    Text(
        title,
        Modifier.padding(top = 16.dp, bottom = 4.dp).semantics { heading() },
        style = typography.titleLarge,
        fontWeight = FontWeight.SemiBold,
    )
}

/** Keyboard kind of a catalog editor field. */
enum class InputType(val keyboardType: KeyboardType) {
    /**
     * Each entry carries the soft-keyboard type for a field of that kind.
     */
    Text(KeyboardType.Text),
    Number(KeyboardType.Number),
    Decimal(KeyboardType.Decimal),
}

/** Round profile photo, or a person mark without one; tapping it runs [onClick] when given. */
@Composable
fun ProfileAvatar(model: String?, onClick: (() -> Unit)? = null, modifier: Modifier = Modifier) {
    // Whenever profilePhoto returns null, the person icon is drawn instead of an image.
    val photo = LocalPlatformUi.current.profilePhoto(model)
    val label = stringResource(Res.string.choose_profile_photo)
    // Modifier order matters here. Size, then the circle clip, then background make both the fill
    // and the photo circular. clickable comes after the clip so its ripple stays inside the
    // circle. It is added only when onClick is given, so a plain avatar exposes no click action.
    Box(
        modifier
            .size(56.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .then(if (onClick != null) Modifier.clickable(onClickLabel = label, onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        if (photo != null) {
            // Crop fills the 56 dp circle and trims the overflow. The image has no description
            // because the clickable's label already describes the action.
            Image(photo, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Icon(Icons.Outlined.Person, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** The profile photo at full size; a tap anywhere closes it. */
@Composable
fun ProfilePhotoDialog(photo: String, onDismiss: () -> Unit) {
    val image = LocalPlatformUi.current.profilePhoto(photo)
    val close = stringResource(Res.string.close_image)
    // Tapping outside the photo closes the dialog through onDismissRequest, and tapping the photo
    // area calls the same onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        // fillMaxWidth together with aspectRatio 1 makes a square as wide as the dialog allows.
        Box(
            Modifier.fillMaxWidth().aspectRatio(1f).clip(appControlShape).clickable(onClickLabel = close, onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            if (image != null) {
                // Fit shows the whole photo inside the square, unlike the avatar's Crop.
                Image(image, stringResource(Res.string.view_profile_photo), Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            } else {
                // This spinner is shown whenever profilePhoto returns null for this photo.
                CircularProgressIndicator()
            }
        }
    }
}
