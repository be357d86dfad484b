/*
 * Lets the user attach images from the camera or gallery, draw a signature, and complete a check
 * item. What is shown comes from three view model flows, while local boolean flags act as one-shot
 * triggers that carry a tap or permission answer into the next composition, where the manager or
 * dialog runs. Picked images go through `toImageUris` into `addImage`. Saving starts from
 * `saveCheckItem`; a `LaunchedEffect` watches the resulting state and calls `onSaveSuccess`, opens
 * a confirmation dialog for "NO_IMAGES", or leaves other errors to the animated text above the
 * Complete button.
 */
package com.app.omnna.features.active_projects.presentation.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.app.omnna.common.presentation.components.AppLoadingButton
import com.app.omnna.common.presentation.components.HeaderBackIcon
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.PermissionStatus
import com.app.omnna.core.utils.PermissionType
import com.app.omnna.core.utils.PermissionCallback
import com.app.omnna.core.utils.createPermissionsManager
import com.app.omnna.core.utils.rememberCameraManager
import com.app.omnna.core.utils.rememberGalleryManager
import com.app.omnna.features.active_projects.presentation.components.AlertMessageDialog
import com.app.omnna.features.active_projects.presentation.components.ImageDialog
import com.app.omnna.features.active_projects.presentation.components.ImagePickingItem
import com.app.omnna.features.active_projects.presentation.components.DrawingCanvas
import com.app.omnna.features.active_projects.presentation.components.ToSaveImageUI
import com.app.omnna.features.active_projects.presentation.models.DrawingAction
import com.app.omnna.features.active_projects.presentation.viewmodel.SaveCheckItemViewModel
import com.app.omnna.theme.canvasWhite
import kotlinx.coroutines.launch

@Composable
fun SaveCheckItemScreen(
    paddingValues: PaddingValues,
    checkItemName: String,
    onBackClick: () -> Unit,
    onSaveSuccess: () -> Unit,
    saveCheckItemViewModel: SaveCheckItemViewModel,
) {

    // The flows are collected with lifecycle awareness, so values are only gathered while the
    // lifecycle is at least started; each new value recomposes the screen.
    val saveCheckUIState by saveCheckItemViewModel.saveCheckUIState.collectAsStateWithLifecycle()
    val drawingState by saveCheckItemViewModel.drawingState.collectAsStateWithLifecycle()
    val imageUris by saveCheckItemViewModel.imageUris.collectAsStateWithLifecycle()

    // Holds the index and value of the tapped image. The index is what removeImage receives, so it
    // must match the position in imageUris.
    var dialogImage by remember { mutableStateOf<Pair<Int, String>?>(null) }

    // Set only by the `LaunchedEffect` on a "NO_IMAGES" error and cleared by either button of its
    // confirmation dialog.
    var showNoImgError by remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()

    // These flags are set by clicks or the permission callback and read during the next
    // composition, which clears each trigger in the same pass, so one tap leads to one launch;
    // `askCameraPermission` instead stays true until its answer arrives.
    var launchCamera by remember { mutableStateOf(false) }
    var askCameraPermission by remember { mutableStateOf(false) }
    var launchGallery by remember { mutableStateOf(false) }
    var launchSettings by remember { mutableStateOf(false) }
    var showPermissionRationale by remember { mutableStateOf(false) }

    // The callback writes only to the flags above, so its answers take effect through
    // recomposition rather than directly.
    val permissionsManager = createPermissionsManager(
        object : PermissionCallback {
            override fun onPermissionStatus(
                permissionType: PermissionType,
                status: PermissionStatus,
            ) {
                // The camera request has its answer and leaves the composition.
                if (permissionType == PermissionType.CAMERA) askCameraPermission = false
                // Any status other than GRANTED opens the rationale dialog, whose Settings button
                // leads to `launchSettings`.
                when (status) {
                    PermissionStatus.GRANTED -> {
                        when (permissionType) {
                            // Example: the camera was not yet allowed and the user grants it, so
                            // this flag is raised, and the next pass finds `isPermissionGranted`
                            // true and opens the camera.
                            PermissionType.CAMERA -> launchCamera = true
                            PermissionType.GALLERY -> launchGallery = true
                        }
                    }

                    else -> showPermissionRationale = true
                }
            }
        }
    )

    // Reading the picked images runs in a coroutine tied to this composition. A null image is
    // dropped without adding anything.
    val cameraManager = rememberCameraManager { image ->
        scope.launch {
            image?.toImageUris()?.let {
                saveCheckItemViewModel.addImage(it)
            }
        }
    }

    // Same path as the camera manager: the image is read in the composition's scope, and a null
    // image adds nothing.
    val galleryManager = rememberGalleryManager { image ->
        scope.launch {
            image?.toImageUris()?.let {
                saveCheckItemViewModel.addImage(it)
            }
        }
    }

    // When not granted, the gallery is asked for in this pass and the flag is cleared right away.
    // A GRANTED answer raises `launchGallery` again, which then finds the permission held and
    // opens the picker.
    if (launchGallery) {
        if (permissionsManager.isPermissionGranted(PermissionType.GALLERY)) {
            galleryManager.launch()
        } else {
            permissionsManager.askPermission(PermissionType.GALLERY)
        }
        launchGallery = false
    }

    // Trace: tap Camera, permission missing, so `askCameraPermission` becomes true and this flag
    // false. The request is composed, the user grants, and the callback clears the request and
    // raises `launchCamera`. The next pass launches the camera.
    if (launchCamera) {
        if (permissionsManager.isPermissionGranted(PermissionType.CAMERA)) {
            cameraManager.launch()
        } else {
            askCameraPermission = true
        }
        launchCamera = false
    }

    // The camera request stays composed until its answer arrives, so that its launcher is still
    // registered to deliver it; the callback then sets launchCamera again on GRANTED.
    if (askCameraPermission) {
        permissionsManager.askPermission(PermissionType.CAMERA)
    }

    // Raised only by the rationale dialog's Settings button after it hides the dialog, so settings
    // open once and the dialog is gone on return.
    if (launchSettings) {
        permissionsManager.launchSettings()
        launchSettings = false
    }

    if (showPermissionRationale) {
        AlertMessageDialog(
            title = "Permission Required",
            message = "To attach images, please grant this permission. You can manage permissions in your device settings.",
            positiveBtnText = "Settings", negativeBtnText = "Cancel",
            onPositiveClick = {
                showPermissionRationale = false
                launchSettings = true
            },
            onNegativeClick = { showPermissionRationale = false })
    }

    // Keyed on the state value, so the effect restarts only when that value changes. `resetState`
    // is called after raising the dialog, so the same error is not left as the current state.
    // Errors are cast as `AppState.Error<String>`, so the error payload is expected to be a
    // string.
    LaunchedEffect(saveCheckUIState) {
        if (saveCheckUIState is AppState.Success) {
            onSaveSuccess()
        } else if (saveCheckUIState is AppState.Error) {
            val error = (saveCheckUIState as AppState.Error<String>).error
            // A missing-images error asks for confirmation instead of being shown inline
            if (error == "NO_IMAGES") {
                showNoImgError = true
                saveCheckItemViewModel.resetState()
            }
        }
    }

    // Both dismissal paths clear `dialogImage`. Delete passes the stored index to `removeImage`
    // before clearing it, because the index is read from `dialogImage` and would be gone once it
    // is cleared.
    if (dialogImage != null) {
        Dialog(onDismissRequest = { dialogImage = null }) {
            ImageDialog(
                image = dialogImage!!.second,
                onDismiss = { dialogImage = null },
                onDeleteClick = {
                    saveCheckItemViewModel.removeImage(dialogImage!!.first)
                    dialogImage = null
                }
            )
        }
    }

    // Yes calls `saveCheckItem(true)`, unlike the Complete button, which calls it with no
    // argument; No only hides the dialog.
    if (showNoImgError) {
        AlertMessageDialog(
            title = "No images attached",
            message = "Do you want to continue without images?",
            positiveBtnText = "Yes",
            negativeBtnText = "No",
            onPositiveClick = {
                showNoImgError = false
                saveCheckItemViewModel.saveCheckItem(true)
            },
            onNegativeClick = { showNoImgError = false }
        )
    }

    // `paddingValues` is applied before the background, so the surface colour stops inside the
    // outer insets. The second 12dp padding then lies inside the background.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp),
    ) {

        HeaderBackIcon(checkItemName, onBackClick)

        // Takes the height left under the header and scrolls on its own, so the header stays fixed
        // while the rest of the form scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {

            Row(
                modifier = Modifier.padding(top = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {

                ImagePickingItem(Icons.Outlined.CameraAlt, "Camera", onClick = { launchCamera = true })

                ImagePickingItem(Icons.Outlined.Image, "Gallery", onClick = { launchGallery = true })

            }

            // The thumbnail row is left out entirely when no image is attached.
            if (imageUris.isNotEmpty()) {

                LazyRow(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // The index from `itemsIndexed` is the item's position in `imageUris`, which
                    // keeps it in step with what `removeImage` later receives.
                    itemsIndexed(imageUris) { index, img ->
                        ToSaveImageUI(index, img) {
                            dialogImage = Pair(index, img)
                        }
                    }
                }
            }

            Text(
                "Please take signature",
                modifier = Modifier.padding(top = 12.dp, bottom = 6.dp),
                color = MaterialTheme.colorScheme.onSurface
            )

            // Finished paths and the path being drawn both come from `drawingState`, and gestures
            // go back through `onAction`. `onSizeChanged` reports the canvas size in pixels to the
            // view model each time layout changes it. `clip` comes before `background`, so the
            // white fill follows the rounded corners.
            DrawingCanvas(
                paths = drawingState.paths,
                currentPath = drawingState.currentPath,
                onAction = saveCheckItemViewModel::onAction,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .border(
                        1.dp,
                        MaterialTheme.colorScheme.onSurface.copy(0.5f),
                        RoundedCornerShape(10.dp)
                    )
                    .background(canvasWhite)
                    .onSizeChanged { size ->
                        saveCheckItemViewModel.updateSize(size)
                    }
            )

            // Clearing goes through the same `onAction` entry point as the drawing gestures, so
            // the view model's `drawingState` is what empties the canvas.
            Button(
                onClick = { saveCheckItemViewModel.onAction(DrawingAction.OnClearCanvasClick) },
                modifier = Modifier.padding(top = 4.dp)
            ) {
                Text("Clear")
            }

            // Shown only for errors other than "NO_IMAGES", which the confirmation dialog handles
            // instead.
            AnimatedVisibility(
                visible = saveCheckUIState is AppState.Error && (saveCheckUIState as AppState.Error<String>).error != "NO_IMAGES",
                modifier = Modifier.padding(12.dp),
                enter = expandVertically(),
                exit = shrinkVertically(),
            ) {
                // The content can still be composed while the shrink animation runs after the
                // state has left Error, so the type is checked again before the cast.
                if (saveCheckUIState is AppState.Error) {
                    val error = (saveCheckUIState as AppState.Error<String>).error
                    Text(
                        text = error,
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 18.sp
                    )
                }
            }

            Spacer(Modifier.weight(1f))

            // Receives the whole save state along with its label. Tapping calls `saveCheckItem()`
            // without the argument that the confirmation dialog passes.
            AppLoadingButton(
                saveCheckUIState,
                "Complete",
                onClick = { saveCheckItemViewModel.saveCheckItem() },
                modifier = Modifier
                    .padding(top = 4.dp)
                    .fillMaxWidth()
            )

        }
    }
}
