package com.privorix.ringvo.ui.device

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// Item content of the device list: looks up the device by index and renders its row.
internal class ItemsContent(
    private val items: List<DeviceItem>,
    private val activity: DeviceSearchActivity,
    private val context: Context,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Keyed on item, so a new DeviceItem gets a fresh click lambda; otherwise the same lambda
        // survives recomposition.
        val onBindClick = remember(activity, context, item) {
            { activity.bindDevice(context, item) }
        }
        activity.DeviceListItem(item = item, onBindClick = onBindClick)
    }
}
