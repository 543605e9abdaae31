/*
 * Draws a 120 dp circular avatar with a small round badge in its bottom-end corner, using Compose
 * state passed in by its owner. When the URL state is non-empty it shows the remote image;
 * otherwise it shows the drawable from the default-resource state. Tapping the avatar or the badge
 * sets the picker-dialog flag to true, but only while no upload is running. During an upload the
 * badge shows a spinner instead of its add icon. Nothing here clears the dialog or upload flags,
 * so the owner of those states must reset them.
 */
package com.privorix.ringvo.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.privorix.ringvo.ui.theme.White

/**
 * The states are shared by reference, so setting the dialog flag here is seen by the caller, and
 * the caller's changes to the other states recompose this item.
 */
internal class AvatarItemContent(
    private val avatarUrl: MutableState<String>,
    private val isUploading: MutableState<Boolean>,
    private val showImagePickerDialog: MutableState<Boolean>,
    private val defaultAvatarRes: State<Int>,
) {
    /**
     * As an operator invoke, an instance is called like a composable function.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(
            modifier = Modifier.size(120.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // An empty string means there is no remote avatar. For example, a user whose avatar is
            // null is given "" by PopulateFormState and lands in the else branch.
            if (avatarUrl.value.isNotEmpty()) {
                // Coil loads the URL asynchronously, and Crop fills the circle by trimming
                // whatever overflows.
                AsyncImage(
                    model = avatarUrl.value,
                    contentDescription = "头像",
                    modifier = Modifier
                        .size(120.dp)
                        .clip(CircleShape)
                        .border(3.dp, White, CircleShape)
                        .clickable {
                            // Without this guard, a tap during an upload could open a second
                            // picker. The same check is repeated on all three tappable areas.
                            if (!isUploading.value) {
                                showImagePickerDialog.value = true
                            }
                        },
                    contentScale = ContentScale.Crop
                )
            } else {
                // painterResource needs defaultAvatarRes to hold a valid drawable id; an invalid
                // id fails while composing.
                Image(
                    painter = painterResource(defaultAvatarRes.value),
                    contentDescription = "默认头像",
                    modifier = Modifier
                        .size(120.dp)
                        .clip(CircleShape)
                        .border(3.dp, White, CircleShape)
                        .clickable {
                            if (!isUploading.value) {
                                showImagePickerDialog.value = true
                            }
                        },
                    contentScale = ContentScale.Crop
                )
            }
            // The badge comes after the image inside the Box, so it is drawn on top and receives
            // taps within its 36 dp before the image underneath does.
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .align(Alignment.BottomEnd)
                    .clip(CircleShape)
                    .background(Color(0xFF007AFF))
                    .clickable {
                        if (!isUploading.value) {
                            showImagePickerDialog.value = true
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // Reading isUploading here makes the badge recompose as soon as the upload flag
                // flips.
                if (isUploading.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Icon(
                        Icons.Default.Add,
                        contentDescription = "添加头像",
                        modifier = Modifier.size(20.dp),
                        tint = White
                    )
                }
            }
        }
    }
}
