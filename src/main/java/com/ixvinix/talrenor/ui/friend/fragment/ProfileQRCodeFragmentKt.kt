/*
 * Builds the Compose screen that shows the user's profile QR code and its actions. QRCodeScreen
 * collects the headshot, QR state and save state from the view model and asks it once to create
 * the code. It draws QRCodeInfo through a Picture that is re-recorded on every draw, so the save
 * action gets the panel as last shown. BottomActions reports button presses by string resource:
 * share sends the link as text, save hands the Picture to the view model, and reset asks the view
 * model again with refresh set. Reset needs a confirmation dialog first, and save needs storage
 * permissions, or else the user is sent to the app settings.
 */
@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)

package com.ixvinix.talrenor.ui.friend.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Picture
import android.net.Uri
import android.provider.Settings
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.draw
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel
import permission.StoragePermissionMessage
import storage.StoragePermissions

/*
 * This file contains Composable UI components used by ProfileQRCodeFragment.
 * These Composables compose various UI elements necessary for the functionality
 * of the ProfileQRCodeFragment.
 */
@Composable
fun ActionButton(
    @DrawableRes icon: Int,
    @StringRes content: Int,
    modifier: Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The container stays transparent in both states, so a disabled button differs from an enabled
    // one only by its content dimmed to 38% white.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.White,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color.White.copy(alpha = 0.38f)
        )
    ) {
        Column(
            horizontalAlignment = CenterHorizontally
        ) {
            // The icon has no content description because the text below it gives the label.
            Image(
                painter = painterResource(id = icon),
                contentDescription = null
            )
            Text(text = stringResource(id = content))
        }
    }
}

/**
 * [onAction] receives the string resource of the pressed button
 * (R.string.share, R.string.reset_qr_code or R.string.save_qr_code).
 */
@Composable
fun BottomActions(
    shareEnable: Boolean = false,
    saveEnable: Boolean = false,
    onAction: (Int) -> Unit
) {
    // The storage permissions that saving pictures asks for on this Android version (media read
    // from Android 13, read and write storage before) must be granted before save is allowed.
    val storagePermissionState = rRememberMultiplePermissionsState(
        permissions = StoragePermissions.permissions().toList()
    )
    // The flag is kept with remember, so it lasts across recompositions but is reset when the
    // composition is recreated.
    var showStorageRequestDialog by remember { mutableStateOf(false) }
    if (showStorageRequestDialog) {
        // The context is read here, during composition, because onConfirm runs later as a callback
        // where composition locals can't be read.
        val context = LocalContext.current
        // No dismissButtonText is passed, so this dialog has only a confirm button; it closes
        // without action on back or an outside tap.
        CommonAlertDialog(
            onDismiss = { showStorageRequestDialog = false },
            onConfirm = {
                showStorageRequestDialog = false
                // Let the user grant the storage permission in the app settings
                context.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null)
                    )
                )
            },
            title = stringResource(id = R.string.request_permssion),
            text = stringResource(id = StoragePermissionMessage.messageRes())
        )
    }

    // onAction(R.string.reset_qr_code) is reported only from this dialog's confirm, never straight
    // from the button.
    var showResetQRCodeDialog by remember { mutableStateOf(false) }
    if (showResetQRCodeDialog) {
        CommonAlertDialog(
            onDismiss = { showResetQRCodeDialog = false },
            onConfirm = {
                showResetQRCodeDialog = false
                onAction(R.string.reset_qr_code)
            },
            title = stringResource(id = R.string.reset_qr_code_title),
            text = stringResource(id = R.string.reset_qr_code_message),
            confirmButtonText = {
                Text(text = "OK")
            },
            dismissButtonText = {
                Text(text = "Cancel")
            }
        )
    }
    // Each of the three buttons has weight 0.33, so they split the row into equal widths.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        ActionButton(
            icon = R.drawable.btn_myqr_share,
            content = R.string.share,
            modifier = Modifier.weight(0.33f),
            enabled = shareEnable,
            onClick = { onAction(R.string.share) }
        )
        // This button has no enabled argument, so reset stays enabled whatever shareEnable and
        // saveEnable are.
        ActionButton(
            icon = R.drawable.btn_myqr_refresh,
            content = R.string.reset_qr_code,
            modifier = Modifier.weight(0.33f),
            onClick = {
                showResetQRCodeDialog = true
            }
        )
        ActionButton(
            icon = R.drawable.btn_myqr_download,
            content = R.string.save_qr_code,
            modifier = Modifier.weight(0.33f),
            enabled = saveEnable,
            onClick = {
                if (storagePermissionState.allPermissionsGranted) {
                    onAction(R.string.save_qr_code)
                } else {
                    showStorageRequestDialog = true
                }
            }
        )
    }
}

/**
 * The dismiss button is shown only when dismissButtonText is non-null. Both that button and a
 * dismiss request call the same onDismiss. The confirm button shows "OK" by default.
 */
@Composable
fun CommonAlertDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    title: String,
    text: String,
    confirmButtonText: @Composable () -> Unit = {
        Text(text = "OK")
    },
    dismissButtonText: (@Composable () -> Unit)? = null
) {
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                confirmButtonText.invoke()
            }
        },
        dismissButton = dismissButtonText?.let {
            {
                // The let turns a null slot into a null dismissButton, so AlertDialog leaves the
                // button out instead of drawing an empty one.
                TextButton(onClick = onDismiss) {
                    it()
                }
            }
        },
        title = {
            Text(text = title)
        },
        text = { Text(text = text) }
    )
}

/**
 * Shows the bitmap if there is one, otherwise the bundled placeholder, both at the same 60.dp size
 * with 10.dp corners so the layout doesn't shift.
 */
@Composable
fun Headshot(headshot: Bitmap?) {
    headshot?.asImageBitmap()?.let { imageBitmap ->
        Image(
            bitmap = imageBitmap,
            contentDescription = null,
            modifier = Modifier
                .size(60.dp)
                .clip(RoundedCornerShape(10.dp))
        )
    } ?: kotlin.run {
        Image(
            painter = painterResource(id = R.drawable.profile_headshot_bear_head),
            contentDescription = null,
            modifier = Modifier
                .size(60.dp)
                .clip(RoundedCornerShape(10.dp))
        )
    }
}

@Composable
fun QRCodeImage(qrCodeState: ProfileQRCodeViewModel.QRCodeState) {
    when (qrCodeState) {
        is ProfileQRCodeViewModel.QRCodeState.HasQRCode -> {
            // remember has no key, so the ImageBitmap from the first HasQRCode is reused for as
            // long as this branch stays in composition.
            val imageBitmap = remember { qrCodeState.qrCode?.asImageBitmap() }
            // A HasQRCode whose qrCode is null draws nothing.
            imageBitmap?.let {
                Image(
                    bitmap = it,
                    contentDescription = null
                )
            }
        }

        is ProfileQRCodeViewModel.QRCodeState.NoQRCode -> {
            // When not loading, NoQRCode leaves the row empty.
            if (qrCodeState.isLoading) {
                CircularProgressIndicator(
                    color = Color.White
                )
            }
        }
    }
}

@Composable
fun QRCodeInfo(
    title: String,
    headshot: Bitmap?,
    qrCodeState: ProfileQRCodeViewModel.QRCodeState,
    backgroundColor: Color,
    size: Dp = 256.dp
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = backgroundColor)
            .padding(vertical = 30.dp),
        horizontalAlignment = CenterHorizontally
    ) {
        Headshot(headshot)
        Text(
            text = title,
            modifier = Modifier
                .padding(top = 8.dp)
                .align(CenterHorizontally),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // The row's height is fixed to size, so the panel keeps its height whether it holds the
        // spinner, the code or nothing.
        Row(
            modifier = Modifier
                .padding(top = 24.dp, bottom = 32.dp)
                .height(size)
                .fillMaxWidth(),
            verticalAlignment = CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            QRCodeImage(qrCodeState)
        }
        Text(
            text = stringResource(id = R.string.scan_qr_code_to_add_friend),
            modifier = Modifier.align(CenterHorizontally),
            color = Color.White,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * onPictureDrawn is shared state: the draw modifier overwrites it on every frame and the save
 * action passes it to the view model. The QR code is created in the first composition and again
 * only on reset.
 */
@Composable
fun QRCodeScreen(
    deepLinkRedirectUrl: String,
    title: String,
    viewModel: ProfileQRCodeViewModel,
    backgroundColor: Color,
    size: Dp = 256.dp,
    onPictureDrawn: Picture,
    onBackClick: () -> Unit = {}
) {
    val snackbarHostState = remember { SnackbarHostState() }
    // With minActiveState CREATED, collection continues while the lifecycle is only CREATED, for
    // example when stopped in the background.
    val headshot by viewModel.headshotFlow.collectAsStateWithLifecycle(
        minActiveState = Lifecycle.State.CREATED
    )
    val qrCodeState by viewModel.qrCodeFlow.collectAsStateWithLifecycle(
        minActiveState = Lifecycle.State.CREATED
    )
    // This uses the default minimum state, so save results are collected only while the lifecycle
    // is at least STARTED.
    val qrCodeSaveState by viewModel.qrCodeSaveState.collectAsStateWithLifecycle()
    // The message is resolved here because stringResource is composable and can't be called inside
    // the effect's coroutine.
    val savedMessage = stringResource(id = R.string.save_my_qr_code_success)
    // The effect restarts on each new save state and cancels a snackbar still showing. A state
    // equal to the last one starts no new effect.
    LaunchedEffect(qrCodeSaveState) {
        when {
            qrCodeSaveState.isSuccess -> {
                snackbarHostState.showSnackbar(savedMessage)
            }

            else -> {
            }
        }
    }

    val context = LocalContext.current
    // The QR size in pixels follows the screen density, e.g. 256.dp at density 2.75 gives 704 px.
    val sizePx = with(LocalDensity.current) { size.roundToPx() }
    // createQRCode is called straight from composition, so this flag keeps later recompositions
    // from calling it again. Because it uses remember, a recreated composition calls it once more
    // with refresh false.
    var needCreateQRCode by remember { mutableStateOf(true) }
    if (needCreateQRCode) {
        with(viewModel) {
            createQRCode(
                deepLinkRedirectUrl,
                ContextCompat.getDrawable(context, R.drawable.icon_myqr_logo),
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.colorPrimary),
                false,
                sizePx
            )
        }
        needCreateQRCode = false
    }
    Scaffold(
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().background(color = backgroundColor)
            ) {
                TextButton(onClick = { onBackClick() }) {
                    Text(text = "<")
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(it)
                .background(color = backgroundColor),
            horizontalAlignment = CenterHorizontally
        ) {
            // Each draw of the info records it into onPictureDrawn, which save stores, and then
            // replays the picture on screen.
            Box(modifier = Modifier.drawWithCache {
                // The size is read in the cache block, so it is recomputed only when the box's
                // size changes; toInt drops fractional pixels.
                val width = this.size.width.toInt()
                val height = this.size.height.toInt()
                onDrawWithContent {
                    // beginRecording returns a platform Canvas; wrapping it lets Compose draw
                    // commands be recorded into the Picture.
                    val pictureCanvas = androidx.compose.ui.graphics.Canvas(onPictureDrawn.beginRecording(width, height))
                    // draw sends this box's content into the picture canvas instead of the screen,
                    // using the same layout direction and size.
                    draw(this, layoutDirection, pictureCanvas, this.size) { this@onDrawWithContent.drawContent() }
                    // Recording ends before the replay, so the Picture holds a finished drawing
                    // both for the screen and for a later save.
                    onPictureDrawn.endRecording()
                    drawIntoCanvas { it.nativeCanvas.drawPicture(onPictureDrawn) }
                }
            }) {
                QRCodeInfo(title, headshot, qrCodeState, backgroundColor)
            }
            // The raw link is shown below the recorded panel, so it is not part of the saved
            // picture.
            Text(text = deepLinkRedirectUrl, color = Color.White)
            BottomActions(shareEnable = true, saveEnable = true) { action ->
                when (action) {
                    R.string.share -> share(context, deepLinkRedirectUrl)
                    // The saved image is whatever the panel last drew, e.g. the spinner if the
                    // code was still loading.
                    R.string.save_qr_code -> viewModel.saveQRCode(onPictureDrawn)
                    // Reset passes refresh true, unlike the first creation, which passes false.
                    R.string.reset_qr_code -> requestQRCode(viewModel, context, deepLinkRedirectUrl, true, sizePx)
                }
            }
        }
    }
}

/**
 * Same logo, colours and size as the first creation; only refresh is up to the caller.
 */
private fun requestQRCode(
    viewModel: ProfileQRCodeViewModel,
    context: Context,
    deepLinkRedirectUrl: String,
    refresh: Boolean,
    sizePx: Int
) {
    viewModel.createQRCode(
        deepLinkRedirectUrl,
        ContextCompat.getDrawable(context, R.drawable.icon_myqr_logo),
        ContextCompat.getColor(context, R.color.white),
        ContextCompat.getColor(context, R.color.colorPrimary),
        refresh,
        sizePx
    )
}

private fun share(context: Context, text: String) {
    // The link is sent as plain text in EXTRA_TEXT, so any app that accepts text can receive it.
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, text)
        type = "text/plain"
    }

    // A chooser titled with the share string lets the user pick the target app each time.
    val shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share))
    context.startActivity(shareIntent, null)
}

/**
 * In inspection mode, such as a preview, a stub that grants nothing is returned in place of the
 * real permission state. In a preview, the save button therefore always opens the settings dialog.
 */
@Composable
fun rRememberMultiplePermissionsState(
    permissions: List<String>,
    onPermissionsResult: (Map<String, Boolean>) -> Unit = {}
): MultiplePermissionsState {
    return if (LocalInspectionMode.current) {
        object : MultiplePermissionsState {
            override val allPermissionsGranted: Boolean
                get() = false
            override val permissions: List<PermissionState>
                get() = emptyList()
            override val revokedPermissions: List<PermissionState>
                get() = emptyList()

            override fun launchMultiplePermissionRequest() {
                // Do nothing
            }

            override val shouldShowRationale: Boolean
                get() = false
        }
    } else {
        // onPermissionsResult is passed on as given; its default does nothing with the results.
        rememberMultiplePermissionsState(permissions = permissions, onPermissionsResult)
    }
}
