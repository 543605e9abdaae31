/*
 * Holds the title, body and two button labels of a confirm/cancel dialog.
 */
package com.privorix.ringvo.ui.components

data class PushDialogConfig(
    val title: String,
    val content: String,
    val confirmText: String,
    val cancelText: String,
)
